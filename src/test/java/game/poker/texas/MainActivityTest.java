package game.poker.texas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;

import game.poker.catchexce.CrashHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends StartedApp {
	@Test
	public void startsItsPartsAndTearsDown() {
		// setup() has already run create, start and resume, so the image folder, crash handler,
		// Facebook callback manager and push registration must all be in place by now.
		assertTrue(new File(MainActivity.imageSrc).isDirectory());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertNotNull(FaceBookFactory.getInstance().getCallbackManager());
		assertEquals("com.google.android.c2dm.intent.REGISTER",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		// After destroy, the activity's mHelper is cleared.
		controller.pause().stop().destroy();
		assertNull(activity.mHelper);
	}

	@Test
	public void enterAndBackReachLua() {
		// The expected list has id 4 before id 3, matching pause before resume, and both are
		// called with an empty value.
		MainActivity.setEnterBackFunctionID(3, 4);
		controller.pause();
		controller.resume();
		// idle() runs whatever is posted to the main looper before the Lua log is read.
		idle();
		assertEquals(Arrays.asList("4: ", "3: "), lua());
	}

	@Test
	public void avatarFromGalleryIsSavedAndHandedToLua() throws Exception {
		// 61 is the Lua function that gets the path, 2 is the view kept in getCurView, and 77
		// names the saved file, 77.png.
		MainActivity.getImageByPhote(0, 61, 2, 77);
		idle();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// the gallery crops the picked picture into the output it was given
		File output = new File(((Uri) pick.getParcelableExtra("output")).getPath());
		// The output's folder need not exist on the test's storage, so it is created before the
		// JPEG is written.
		output.getParentFile().mkdirs();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
				new FileOutputStream(output));
		// The result carries no data, so the saved picture can only come from the output file.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
		idle();
		String saved = MainActivity.imageSrc + "/77.png";
		assertTrue(new File(saved).length() > 0);
		assertEquals(Collections.singletonList("61: " + saved), lua());
		assertEquals(2, MainActivity.getCurView());
		assertEquals(saved, MainActivity.getCurPath());
	}

	@Test
	public void avatarFromCameraIsCroppedSavedAndHandedToLua() {
		// 62 is the Lua function, 3 the view and 78 the user; a crop step follows the capture.
		MainActivity.getImageByCamera(0, 62, 3, 78);
		idle();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		// the device's media store answers for the picture's file
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "image.jpg").getPath(),
				MainActivity.getPhotoPathByLocalUri(activity, (Uri) capture.getParcelableExtra("output")));
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's bitmap comes back in the "data" extra, and that bitmap is what ends up in
		// 78.png.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		idle();
		String saved = MainActivity.imageSrc + "/78.png";
		assertTrue(new File(saved).length() > 0);
		assertEquals(Collections.singletonList("62: " + saved), lua());
		// a recreated activity keeps the picture's view and user
		controller.recreate();
		// getCurView and userId are static, so they outlive the recreated instance.
		assertEquals(3, MainActivity.getCurView());
		assertEquals(78, MainActivity.userId);
	}

	@Test
	public void vibratesWithTheGivenPattern() {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// An empty string gives the pattern 100, 10, 100, 1000.
		MainActivity.mVibrator("");
		assertArrayEquals(new long[] { 100, 10, 100, 1000 }, shadowOf(vibrator).getPattern());
		// The first four numbers become the pattern; the last one, -1, is not part of it.
		MainActivity.mVibrator1(5, 6, 7, 8, -1);
		assertArrayEquals(new long[] { 5, 6, 7, 8 }, shadowOf(vibrator).getPattern());
	}

	@Test
	public void bridgeCallsForVersionLuaIdAndAnalytics() {
		assertEquals("1.0", MainActivity.getVersion());
		assertEquals(-1, MainActivity.getLuaFunctionID());
		MainActivity.setLuaFuncId(5);
		assertEquals(5, MainActivity.getLuaFunctionID());
		// The analytics calls are only checked not to throw.
		MainActivity.uMengUser("k");
		MainActivity.uMeneguser_time("play", "cash", 3);
	}

	@Test
	public void deletesAllButMyselfAndSavesImages() throws Exception {
		File dir = new File(MainActivity.imageSrc);
		// myself.png is written first so the test can see that deleteDirectory keeps it.
		MainActivity.saveImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), dir + "/myself.png");
		new File(dir, "old").mkdirs();
		new File(dir, "old/1.png").createNewFile();
		new File(dir, "2.png").createNewFile();
		// 2.png is removed, while myself.png and the folder "old" remain.
		assertTrue(activity.deleteDirectory(dir.getPath()));
		assertEquals(Arrays.asList("myself.png", "old"), Arrays.asList(dir.list()).stream().sorted().toList());
		assertTrue(new File(dir, "myself.png").length() > 0);
		// A folder that does not exist gives false.
		assertFalse(activity.deleteDirectory(dir + "/missing"));
		assertEquals("/sdcard/a.png", MainActivity.getPhotoPathByLocalUri(activity, Uri.parse("file:///sdcard/a.png")));
		// A content Uri that the shadow media store knows nothing of gives null.
		assertNull(MainActivity.getPhotoPathByLocalUri(activity, Uri.parse("content://media/external/file/9")));
	}

	@Test
	public void uncaughtExceptionWritesACrashReport() {
		// This manager lets every permission through and turns the handler's System.exit into a
		// SecurityException that carries the status.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new IllegalStateException("boom"));
			// Reached only if the handler returns without exiting.
			fail("the crash handler ends the process");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Cleared in finally so that later tests run without the exit trap.
			System.setSecurityManager(null);
		}
		// the report folder was fixed when the handler was loaded, beside the image folder's
		File external = new File(MainActivity.imageSrc).getParentFile().getParentFile();
		File[] reports = new File(external, "texasgame/errorlog").listFiles();
		assertEquals(1, reports.length);
		// The file name must be crash-, then digits and underscores, then .txt.
		assertTrue(reports[0].getName().matches("crash-[0-9_]+\\.txt"));
	}
}
