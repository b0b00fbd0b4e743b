/*
 * Hosts the Cocos2d-x game and acts as the bridge that its Lua scripts call for Google Play
 * billing, avatar photos, vibration, analytics and lifecycle callbacks. Static entry points store
 * Lua callback IDs and arguments in static fields, then post message codes to the shared Handler,
 * which runs the billing or photo work on the UI thread. Results come back through
 * onActivityResult and the IabHelper listeners. These call the stored Lua functions on the GL
 * thread and usually release them after one call. Billing setup starts only when initPurchaseID
 * posts StartmHelper: setup queries the inventory, and owned chip items are consumed and reported
 * to Lua.
 */
package game.poker.texas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.apptracker.cocos2dx.android.AppTrackerWrapper;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ijoysoft.adv.RateDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import game.poker.catchexce.CrashHandler;
import game.poker.holdem.texas.GCMIntentService;
import game.poker.util.IabHelper;
import game.poker.util.IabResult;
import game.poker.util.Inventory;
import game.poker.util.Purchase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The activity instance is published in the static activity field so that static methods called
 * from Lua can reach it.
 */
public class MainActivity extends Cocos2dxActivity {
  static final String SKU_PREMIUM = "SKU_PREMIUM";
  static final String SKU_INFINITE_GAS = "infinite_gas";
  /**
   * Consumable SKUs; initPurchaseID replaces the array with a comma-split list, and purchases of
   * these SKUs are consumed and reported to Lua rather than kept.
   */
  static String[] SKU_GAS = { "storechipsprice0f99base",
      "storechipsprice4f99base" };

  /**
   * Written by buyProduct on the caller's thread and read by launchPurchasePay after the Handler
   * hop.
   */
  static String product_id = "";
  public static String payload = "";
  public static String google_data = "";
  public static String curUserID = "";
  public static int luaFunctionID = -1;
  static String mAppLinkUr = "";
  static String mPreviewImageUrl = "";
  // (arbitrary) request code for the purchase flow
  static final int RC_REQUEST = 10001;
  // Does the user have the premium upgrade?
  boolean mIsPremium = false;
  // Does the user have an active subscription to the infinite gas plan?
  boolean mSubscribedToInfiniteGas = false;
  // The helper object
  IabHelper mHelper;
  /**
   * Static and created only once, in onCreate, on the thread that runs onCreate; onDestroy nulls
   * it, so the static Lua entry points need a live activity or they fail with a
   * NullPointerException.
   */
  static Handler myHander;
  /**
   * Message codes for myHander; literal codes 6 and 3 are also sent or handled.
   */
  static final int BuyParchase = 5;
  static final int ImageByCamera = 1;
  static final int ImageByPhote = 2;
  static final int StartmHelper = 7;
  static final int Google_pay_finish = 12;
  static Activity activity;
  public static int userId = 10000;
  public static String path = "";
  public static String Google_data = "";
  /**
   * -1 means no Lua callback is registered for purchase finish or consume.
   */
  static int payluafilishID = -1, payluaconsumeID = -1;
  /**
   * For the enter and back IDs, 0 means no callback; mCustomImageFunctionID receives the saved
   * image path.
   */
  static int mEnderFunctionID = 0, mBackFunctionID = 0, mCustomImageFunctionID =
      -1;
  /**
   * Folder for saved avatar PNGs named after userId; onCreate creates it on a fresh launch so
   * saveImage can write there.
   */
  public static String imageSrc = Environment.getExternalStorageDirectory()
      + "/texas/image";
  public static String logpath = "";
  private static int curView = 0;
  private static Vibrator mVibrator01;
  static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
  private GoogleApiClient client;

  /**
   * The URI of the original photo (i.e., the URI we put in
   * MediaStore.EXTRA_OUTPUT)
   */
  private Uri imageUri;

  public static String getPhotoPathByLocalUri(Context context, Uri uri) {
    Cursor cursor = null;
    String path = null;
    try {
      if ("file".equals(uri.getScheme())) {
        path = uri.getPath();
        return path;
      }

      String[] projection = { "_data" };
      cursor = context.getContentResolver().query(uri, projection, null, null,
          null);
      cursor.moveToFirst();
      path = cursor.getString(cursor
          .getColumnIndex("_data"));
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null)
        cursor.close();
    }
    return path;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // activity must be assigned before GCMIntentService.init and the factories, which receive it.
    // The log path gets the current millis as its name, e.g. /texas/<millis>.log.
    super.onCreate(savedInstanceState);
    Log.e("------->", " onCreate");
    CrashHandler.getInstance().start();
    AppTrackerWrapper.setActivity(this);
    UMGameAgent.setDebugMode(true);
    UMGameAgent.init(this);
    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    File file = new File(path, "image.jpg");
    // The same DCIM/image.jpg URI is the camera output and the gallery-crop output, so each new
    // photo overwrites the previous one.
    imageUri = Uri.fromFile(file);
    activity = this;
    GCMIntentService.init(getApplicationContext(), activity);

    AdvertisementFactory.getInstance().init(getApplicationContext());
    AdvertisementFactory.set(true);
    FaceBookFactory.getInstance().init(activity);

    String name = System.currentTimeMillis() + "";
    logpath = Environment.getExternalStorageDirectory() + "/texas/" + name
        + ".log";

    // The anonymous Handler keeps the activity that created it. Because onDestroy nulls it, a
    // recreated activity builds a fresh Handler bound to itself.
    if (myHander == null) {
      myHander = new Handler() {
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what) {
            case BuyParchase:
              launchPurchasePay();
              break;
            // Launches the first chip SKU with an empty payload, skipping checkPlayServices.
            case 6:
              querylist();
              break;
            case StartmHelper:
              // Billing setup runs off the UI thread; its listener then queries the inventory.
              Thread thread = new Thread() {
                @Override
                public void run() {
                  setStartmHelper();
                }
              };
              thread.start();
              break;
            case ImageByPhote:
              // The gallery pick asks for a 1:1 crop of 300x300 written to imageUri without
              // returning data. The result arrives with request code 2, so onActivityResult
              // decodes the file from imageUri.
              Intent intents = new Intent("android.intent.action.PICK", null);//ACTION_PICK
              intents.setType("image/*");
              intents.putExtra("crop", "true");
              intents.putExtra("aspectX", 1);
              intents.putExtra("aspectY", 1);
              intents.putExtra("outputX", 300);
              intents.putExtra("outputY", 300);
              intents.putExtra("scale", true);
              intents.putExtra("return-data", false);
              intents.putExtra("output", imageUri);
              intents.putExtra("outputFormat",
                  Bitmap.CompressFormat.JPEG.toString());
              intents.putExtra("noFaceDetection", true);
              startActivityForResult(intents, ImageByPhote);
              break;
            case ImageByCamera:
              // Without mounted external storage nothing starts, and the Lua image callback never
              // fires.
              if (Environment.getExternalStorageState().equals(
                  Environment.MEDIA_MOUNTED)) {
                Intent cmaintent = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
                cmaintent.putExtra("output", imageUri);
                // Request code 4 makes onActivityResult send the captured photo to the crop step.
                startActivityForResult(cmaintent, 4);

              }
              break;
          }
        }
      };
    }
    // Connected in onStart and disconnected in onStop.
    client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    // base64EncodedPublicKey is declared later, but instance field initializers run at
    // construction, so it is set before onCreate.
    mHelper = new IabHelper(this, base64EncodedPublicKey);
    mHelper.enableDebugLogging(true);
    Log.e("------->", " onCreate finsih");
    mVibrator01 = (Vibrator) getApplication().getSystemService(
        Context.VIBRATOR_SERVICE);
    // Restores the view and user ID that the Lua calls set, because userId names the saved avatar
    // file.
    if (savedInstanceState != null) {
      curView = savedInstanceState.getInt("curview");
      userId = savedInstanceState.getInt("userId");
    } else {
      // first load
      Log.e("------->", "savedInstanceState==null");
      File destDir = new File(imageSrc);
      if (!destDir.exists()) {
        destDir.mkdirs();
      }
    }

  }

  /**
   * Setup failure only logs and stops. A helper that onDestroy has already nulled also ends the
   * chain. Otherwise the inventory query runs and mGotInventoryListener consumes leftover chip
   * items.
   */
  private void setStartmHelper() {
    IabHelper.OnIabSetupFinishedListener sfl = new IabHelper.OnIabSetupFinishedListener() {
      public void onIabSetupFinished(IabResult result) {
        Log.e("goole pay", "Setup finished.");

        if (!result.isSuccess()) {
          // Oh noes, there was a problem.
          Log
              .e("goole pay", "Problem setting up in-app billing: "
                  + result);
          return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (mHelper == null)
          return;

        // IAB is fully set up. Now, let's get an inventory of stuff we
        // own.
        Log.e("goole pay", "Setup successful. Querying inventory.");
        mHelper.queryInventoryAsync(mGotInventoryListener);
      }
    };

    // Exceptions from startSetup are swallowed, so a failed start leaves billing not set up.
    try {
      mHelper.startSetup(sfl);
    } catch (Exception e) {
    }

  }

  /**
   * Called from Lua. It stores the SKU, payload and both callback IDs, then posts BuyParchase so
   * the purchase flow starts on the UI thread. The returned string is constant. It overwrites the
   * consume callback that initPurchaseID set.
   */
  public static String buyProduct(String sku, int finishFunctionId, int consumeFunctionId,
      String developerPayload) {
    Log.e("--->", "buyProduct");
    payluaconsumeID = consumeFunctionId;
    payluafilishID = finishFunctionId;
    product_id = sku;
    payload = developerPayload;
    Log.e("--->payload ", payload + "");
    myHander.sendEmptyMessage(BuyParchase);
    return "buyProduct";
  }

  public void querylist() {
    Log.e("--->", "querylist");
    mHelper.launchPurchaseFlow(this, "storechipsprice0f99base", RC_REQUEST,
        mPurchaseFinishedListener, "");
  }

  /**
   * If Play services are missing, checkPlayServices shows a dialog or toast and no purchase
   * starts. An exception from the flow shows a toast instead.
   */
  public void launchPurchasePay() {
    Log.e("--->", "launchPurchasePay");
    if (checkPlayServices()) {
      try {

        Log.e("-payload-->", payload);
        mHelper.launchPurchaseFlow(this, product_id, RC_REQUEST,
            mPurchaseFinishedListener, payload);
      } catch (Exception e) {
        Toast.makeText(this, "please check the google server is normal",
            2).show();
      }
    }

  }

  /**
   * The enter callback is never released, so the same Lua function runs on every resume; it runs
   * on the GL thread, where Lua lives.
   */
  protected void onResume() {
    super.onResume();
    Log.e("activity", "onResume");
    if (mEnderFunctionID != 0) {
      ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
        @Override
        public void run() {
          Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
              mEnderFunctionID, "");
        }
      });
    }
    AppEventsLogger.activateApp(this);
    UMGameAgent.onResume(this);
  }

  /**
   * Same as onResume for the back callback.
   */
  protected void onPause() {
    super.onPause();
    Log.e("activity", "onPause");
    if (mBackFunctionID != 0) {
      ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
        @Override
        public void run() {
          Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
              mBackFunctionID, "");
        }
      });
    }
    AppEventsLogger.deactivateApp(this);
    UMGameAgent.onPause(this);
  }

  /**
   * Nulling mHelper makes any billing listener that fires later return early through its mHelper
   * == null check.
   */
  protected void onDestroy() {
    super.onDestroy();
    Log.e("activity", "onDestroy");
    if (mHelper != null) {
      mHelper.dispose();
    }
    mHelper = null;
    myHander = null;
    MobclickAgent.onKillProcess(this);
    GCMIntentService.release(getApplicationContext());
    RateDialog.dismissAll();
  }

  /**
   * path is saved, but onCreate restores only curview and userId.
   */
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("curview", curView);
    outState.putString("path", path);
    outState.putInt("userId", userId);
    Log.e("------>", "onSaveInstanceState");
  }

  public void onConfigurationChanged(Configuration newConfig) {
    Log.e("-------", "屏幕布局模式为横排时");

    if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED) {
      Log.e("-------", "屏幕布局模式为横排时");
    }
    super.onConfigurationChanged(newConfig);
  }

  /******************* 图片操作开始 ***************/

  /* 相册选择图片 */
  public static String getImageByPhote(int luaFunctionId, int functionId,
      int curview, int user) {
    // Only functionId is stored as the image callback. The returned path is the previous image's
    // path; the new one arrives through the callback.
    myHander.sendEmptyMessage(ImageByPhote);
    mCustomImageFunctionID = functionId;
    curView = curview;
    userId = user;
    Log.e("luaFunctionID", luaFunctionID + "");
    return path;
  }

  /******* 相机 */
  public static String getImageByCamera(int luaFunctionId, int functionId,
      int curView1, int userId1) {
    // The fields are set before the message is posted; the result comes back through request codes
    // 4 and then 2.
    mCustomImageFunctionID = functionId;
    curView = curView1;
    userId = userId1;
    myHander.sendEmptyMessage(ImageByCamera);
    return path;
  }

  /**
   * The Facebook callback and IabHelper see every result first. Image request codes are handled
   * only on RESULT_OK. Some branches return before super.onActivityResult.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.e("onActivityResult---->", resultCode + "");
    CallbackManager callbackManager = FaceBookFactory.getInstance().getCallbackManager();
    if (callbackManager != null) {
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
      // results not related to in-app billing are handled below
    }

    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 1:
          if (data != null) {
            Log.e("data.getData():   ", data.getData() + "");
            // The gallery URI is resolved through the "_data" column into path, then message 3 is
            // posted and the method returns.
            Uri originalUri = data.getData(); // 获得图片的uri
            String[] proj = { "_data" };
            Cursor cursor = managedQuery(originalUri, proj, null, null,
                null);
            int column_index = cursor
                .getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            myHander.sendEmptyMessage(3);
            return;
          }
          break;
        case 4:
          // The camera photo at imageUri goes to the system crop at 1:1, 300x300, returned as
          // data, with request code 2.
          Intent intent = new Intent("com.android.camera.action.CROP");
          intent.setDataAndType(imageUri, "image/*");
          intent.putExtra("crop", "true");
          intent.putExtra("aspectX", 1);
          intent.putExtra("aspectY", 1);
          intent.putExtra("outputX", 300);
          intent.putExtra("outputY", 300);
          intent.putExtra("scale", true);
          intent.putExtra("scaleUpIfNeeded", true);
          intent.putExtra("return-data", true);
          intent.putExtra("outputFormat",
              Bitmap.CompressFormat.PNG.toString());
          intent.putExtra("noFaceDetection", true);
          startActivityForResult(intent, 2);
          break;
        case 3:
          if (data != null) {
            // The returned URI is cropped through startPhotoZoom, which also reports with request
            // code 2.
            startPhotoZoom(data.getData(), 250);
            return;
          }
          break;
        case 2:
          try {
            // The crop flows return the bitmap in the "data" extra. The gallery flow writes to
            // imageUri instead, so the file is decoded when the extra is absent.
            Bitmap photos = data == null ? null : data.getParcelableExtra("data");
            if (photos == null) {
              try (InputStream in = getContentResolver()
                  .openInputStream(imageUri)) {
                photos = BitmapFactory.decodeStream(in);
              } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
              }

            }
            /** 原图 */
            if (photos != null) {
              // For example, userId 10000 saves to <external>/texas/image/10000.png.
              path = imageSrc + "/" + userId + ".png";
              saveImage(photos, path);

              ((Cocos2dxActivity) activity)
                  .runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                      // The Lua callback gets the path once and is then released, so each photo
                      // request needs a new callback ID.
                      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                          mCustomImageFunctionID, path);
                      Cocos2dxLuaJavaBridge
                          .releaseLuaFunction(mCustomImageFunctionID);
                    }
                  });
              break;
            }
            // With no bitmap, the method returns without calling super or Lua.
            return;
          } catch (Exception e) {
            break;
          }
        default:
          break;
      }
    }
    if (requestCode == RC_REQUEST) {
      int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
      String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
      String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
      Log.e("resultCode", resultCode + "");

    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Overwrites spath as PNG. The quality value 100 has no effect for lossless PNG. Errors are only
   * logged.
   */
  public static void saveImage(Bitmap photo, String spath) {
    try (BufferedOutputStream bos = new BufferedOutputStream(
        new FileOutputStream(spath, false))) {
      photo.compress(Bitmap.CompressFormat.PNG, 100, bos);
      bos.flush();
      bos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The 300:300 aspect equals 1:1. The cropped bitmap comes back as data under request code 2.
   */
  private void startPhotoZoom(Uri uri, int size) {
    Log.e("aaaa", "startPhotoZoom");
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    // 设置裁剪
    intent.putExtra("crop", "true");
    // aspectX aspectY 是宽高的比例
    intent.putExtra("aspectX", 300);
    intent.putExtra("aspectY", 300);
    // outputX outputY 是裁剪图片宽高
    intent.putExtra("outputX", 300);
    intent.putExtra("outputY", 300);
    intent.putExtra("scale", true);
    intent.putExtra("scaleUpIfNeeded", true);
    intent.putExtra("return-data", true);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
    intent.putExtra("noFaceDetection", true);

    startActivityForResult(intent, 2);
  }

  // Callback for when a purchase is finished
  IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
    // Response code 7 is the only failure that shows an alert; other failures return silently. A
    // verified purchase is matched against SKU_GAS first, then the two fixed SKUs.
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
      Log.e("google", "Purchase finished: " + result + ", purchase: "
          + purchase);

      // if we were disposed of in the meantime, quit.
      if (mHelper == null)
        return;

      if (result.isFailure()) {
        if (result.getResponse() == 7) {
          complain(result + ";(restart With the last purchase game account)");
        }
        return;
      }
      if (!verifyDeveloperPayload(purchase)) {
        complain("Error purchasing. Authenticity verification failed.");
        return;
      }

      Log.e("google", "Purchase successful.");
      boolean sku_purchase = false;
      int purchase_num = SKU_GAS.length;
      for (int i = 0; i < purchase_num; i++) {
        Log.e("google", "Purchase check " + SKU_GAS[i]);
        if (purchase.getSku().equals(SKU_GAS[i])) {
          sku_purchase = true;
          Log.e("google", "Purchase check success " + SKU_GAS[i]);
          break;
        }
      }
      if (sku_purchase) {
        // bought a consumable chips item, so consume it
        Log.e("google", "Purchase is gas. Starting gas consumption.");
        // Consumption starts asynchronously, and the finish callback fires right away, before
        // consumption completes. The purchase data reaches Lua later, through
        // mConsumeFinishedListener.
        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        if (payluafilishID != -1) {
          ((Cocos2dxActivity) activity)
              .runOnGLThread(new Runnable() {
                @Override
                public void run() {
                  Cocos2dxLuaJavaBridge
                      .callLuaFunctionWithString(payluafilishID, "");
                  Cocos2dxLuaJavaBridge
                      .releaseLuaFunction(payluafilishID);
                }
              });
        }
      } else if (purchase.getSku().equals(SKU_PREMIUM)) {
        // bought the premium upgrade!
        Log.e("google", "Purchase is premium upgrade. Congratulating user.");
        mIsPremium = true;
      } else if (purchase.getSku().equals(SKU_INFINITE_GAS)) {
        // bought the infinite gas subscription
        Log.e("google", "Infinite gas subscription purchased.");
        mSubscribedToInfiniteGas = true;
      }
    }
  };
  // Called when consumption is complete
  IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
    // On success it builds "<payload>,&googleData=<json>&googleData2=<signature>", e.g. payload
    // "u=5" gives "u=5,&googleData={...}&googleData2=sig". The string is kept in a static so the
    // GL-thread Runnable can read it. The consume callback is released after it is called.
    public void onConsumeFinished(Purchase purchase, IabResult result) {
      Log.e("google", "Consumption finished. Purchase: " + purchase
          + ", result: " + result);
      Log.e("google mSignature", purchase.getSignature());
      // if we were disposed of in the meantime, quit.
      if (mHelper == null)
        return;

      if (result.isSuccess()) {
        // successfully consumed: hand the purchase data to the Lua callback
        Log.e("google", "Consumption successful. Provisioning.");
        Google_data = purchase.getDeveloperPayload() + ",&googleData="
            + purchase.getOriginalJson() + "&googleData2="
            + purchase.getSignature();
        if (payluaconsumeID != -1) {
          ((Cocos2dxActivity) activity)
              .runOnGLThread(new Runnable() {
                @Override
                public void run() {
                  Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                      payluaconsumeID, Google_data);
                  Cocos2dxLuaJavaBridge
                      .releaseLuaFunction(payluaconsumeID);
                }
              });
        }
      }
      Log.e("google", "End consumption flow.");
    }
  };

  // Deletes the directory's contents except files named myself.png; the
  // directory itself is kept.
  public boolean deleteDirectory(String filePath) {
    // A trailing separator is added, e.g. "/a/b" becomes "/a/b/". Subdirectories are emptied
    // recursively but kept, and the first failed delete stops the walk with false.
    if (!filePath.endsWith(File.separator)) {
      filePath = filePath + File.separator;
    }
    File dirFile = new File(filePath);
    if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
      return false;
    }
    boolean flag = true;
    File[] files = dirFile.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (files[i].isFile() && !"myself.png".equals(files[i].getName())) {
        flag = files[i].delete();
        if (!flag)
          break;
      } else if (files[i].isDirectory()
          && !"myself.png".equals(files[i].getName())) {
        flag = deleteDirectory(files[i].getAbsolutePath());
        if (!flag)
          break;
      }
    }
    return flag;
  }

  // You can provide your own public key here to verify that purchase data
  // coming from your app has not been tampered with.
  String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

  /**
   * Accepts every purchase; the developer payload is not checked.
   */
  boolean verifyDeveloperPayload(Purchase p) {
    return true;
  }

  /**
   * The alert runs through alert(), which adds its own "Error: " prefix, so the dialog text starts
   * "Error: Error: ".
   */
  void complain(String message) {
    Log.e("complain", "**** texasgame Error: " + message);
    alert("Error: " + message);
  }

  /**
   * Builds a dialog from this activity with a single OK button that only dismisses it.
   */
  void alert(String message) {
    AlertDialog.Builder bld = new AlertDialog.Builder(this);
    bld.setMessage(message);
    bld.setNeutralButton("OK", null);
    Log.e("alert", "Showing alert dialog: " + message);
    bld.create().show();
  }

  // Listener that's called when we finish querying the items and subscriptions
  // we own
  IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    // The premium and subscription flags only need a purchase to exist, since
    // verifyDeveloperPayload is always true. Only the first owned SKU_GAS item is consumed before
    // returning; any other owned item waits for a later inventory query.
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
      Log.e("googlepy", "Query inventory finished.");

      // Have we been disposed of in the meantime? If so, quit.
      if (mHelper == null)
        return;

      // Is it a failure?
      if (result.isFailure()) {
        complain("Failed to query inventory: " + result);
        return;
      }

      Log.e("google 1", "Query inventory was successful.");

      // Do we have the premium upgrade?
      Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
      mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
      Log.e("google", "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

      // Do we have the infinite gas plan?
      Purchase infiniteGasPurchase = inventory.getPurchase(SKU_INFINITE_GAS);
      mSubscribedToInfiniteGas = (infiniteGasPurchase != null && verifyDeveloperPayload(infiniteGasPurchase));
      Log.e("google",
          "User "
              + (mSubscribedToInfiniteGas ? "HAS" : "DOES NOT HAVE")
              + " infinite gas subscription.");

      // Consume the first owned chips purchase, if any
      int purchase_num = SKU_GAS.length;

      for (int i = 0; i < purchase_num; i++) {
        Purchase gasPurchase = inventory.getPurchase(SKU_GAS[i]);
        if (gasPurchase == null) {
          Log.e("google", "We have not get " + SKU_GAS[i]);
        }
        if (gasPurchase != null
            && verifyDeveloperPayload(gasPurchase)) {
          Log.e("google", "We have gas. Consuming " + SKU_GAS[i]);
          mHelper.consumeAsync(inventory.getPurchase(SKU_GAS[i]),
              mConsumeFinishedListener);
          return;
        } else {
          // This branch also runs when gasPurchase is null, so it logs for SKUs that are not
          // owned.
          Log.e("google", "We have gas,but user is diffrent " + SKU_GAS[i]);
        }

      }

      Log.e("google", "Initial inventory query finished; enabling main UI.");
    }
  };

  @Override
  public void onStart() {
    super.onStart();
    client.connect();

  }

  @Override
  public void onStop() {
    super.onStop();
    client.disconnect();
  }

  /**
   * Returns the manifest versionName, or "" when the lookup throws.
   */
  public static String getVersion() {
    String versionName = "";
    try {
      PackageManager manager = activity.getPackageManager();
      PackageInfo info = manager
          .getPackageInfo(activity.getPackageName(), 0);
      versionName = info.versionName;

    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionName;
  }

  public static void uMengUser(String key) {
    MobclickAgent.onEvent(activity, key);
  }

  /**
   * Sends the event with a "type" attribute and the minute count as its numeric value.
   */
  public static void uMeneguser_time(String eventId, String type, int minute) {
    Map<String, String> map_value = new HashMap<String, String>();
    map_value.put("type", type);
    MobclickAgent.onEventValue(activity, eventId, map_value, minute);
  }

  public static String mVibrator(String temp) {
    Log.e("mVibrator", "mVibrator");
    if (mVibrator01 != null) {
      // Pattern: wait 100 ms, vibrate 10 ms, pause 100 ms, vibrate 1000 ms; -1 plays it once.
      mVibrator01.vibrate(new long[] { 100, 10, 100, 1000 }, -1);
    }
    return "a";
  }

  /**
   * The four ints form the vibrate pattern in order. repeat is an index into that pattern to loop
   * from, or -1 to play once.
   */
  public static void mVibrator1(int wait, int vibrate, int pause,
      int vibrateAgain, int repeat) {
    Log.e("mVibrator", "mVibrator");
    if (mVibrator01 != null) {
      mVibrator01.vibrate(new long[] { wait, vibrate, pause,
          vibrateAgain }, repeat);
    }
  }

  /**
   * Passing 0 disables the matching resume or pause callback.
   */
  public static void setEnterBackFunctionID(int idEnter, int idBack) {
    mEnderFunctionID = idEnter;
    mBackFunctionID = idBack;

  }

  /**
   * For example "a,b" gives SKU_GAS {"a","b"}. The callback set here receives data from the items
   * consumed at startup, then billing setup is posted.
   */
  public static void initPurchaseID(String str, String curUserID1,
      int luaFunctionId1) {
    Log.e("str", str);
    SKU_GAS = str.split(",");
    curUserID = curUserID1;
    Log.e("curUserID", curUserID);
    payluaconsumeID = luaFunctionId1;
    MainActivity.myHander.sendEmptyMessage(StartmHelper);

  }

  /**
   * Also persisted in this activity's private preferences, so getLuaFunctionID can read it back,
   * with -1 when it was never set.
   */
  public static void setLuaFuncId(int LuaFuncId) {
    luaFunctionID = LuaFuncId;
    SharedPreferences myPrefsRate = MainActivity.activity
        .getPreferences(MainActivity.MODE_PRIVATE);
    SharedPreferences.Editor editor = myPrefsRate.edit();
    editor.putInt("luaFunctionID", LuaFuncId).commit();
  }

  public static int getLuaFunctionID() {
    SharedPreferences myPrefsRate = MainActivity.activity
        .getPreferences(MainActivity.MODE_PRIVATE);
    return myPrefsRate.getInt("luaFunctionID", -1);
  }

  public static int getCurView() {
    return curView;
  }

  public static String getCurPath() {
    return path;
  }

  /**
   * Returns false whenever Play services are unavailable. A user-resolvable error shows Google's
   * dialog with request code 9000; any other error shows a toast.
   */
  private boolean checkPlayServices() {
    Log.e("------>", "checkPlayServices");
    int resultCode = GoogleApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(activity);
    if (resultCode != ConnectionResult.SUCCESS) {
      Log.e("------>", "111111111111");
      if (GoogleApiAvailability.getInstance().isUserResolvableError(
          resultCode)) {
        Log.e("------>", "22222222222222");
        GoogleApiAvailability
            .getInstance()
            .getErrorDialog(activity, resultCode,
                PLAY_SERVICES_RESOLUTION_REQUEST).show();
      } else {
        Log.e("google server", "This device is not supported");
        Toast.makeText(activity,
            "This device is not supported google server", Toast.LENGTH_SHORT)
            .show();

      }
      return false;
    }
    return true;
  }

}
