package game.poker.util;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a message (String). You
 * can get those by calling {@link #getResponse} and {@link #getMessage()}, respectively. You
 * can also inquire whether a result is a success or a failure by calling {@link #isSuccess()}
 * and {@link #isFailure()}.
 */
public class IabResult {
int mResponse;
String mMessage;

/**
 * A null or blank message is replaced by the response description. Otherwise the description is
 * appended, as in "msg (response: <desc>)".
 */
public IabResult(int response, String message) {
mResponse = response;
if (message == null || message.trim().length() == 0) {
mMessage = IabHelper.getResponseDesc(response);
} else {
mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
}
}
/**
 * Gets the response code of this result.
 *
 * @return The response code.
 */
public int getResponse() { return mResponse; }
/**
 * Gets a human-readable message that describes this result.
 *
 * @return A human-readable message that describes this result.
 */
public String getMessage() { return mMessage; }

/**
 * Method that returns whether the result was successful (response code was 0).
 *
 * @return Whether this result represents success.
 */
public boolean isSuccess() {
// Only response code 0 counts as success. Every other code is a failure.
return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
}
/**
 * Method that returns whether the result was a failure.
 *
 * See also {@link #isSuccess}. This method is just a convenience method that calls
 * {@link #isSuccess} and negates the result, that's all.
 *
 * @return Whether this result represents failure.
 */
public boolean isFailure() {
return !isSuccess();
}

@Override
public String toString() {
return "IabResult: " + getMessage();
}
}
