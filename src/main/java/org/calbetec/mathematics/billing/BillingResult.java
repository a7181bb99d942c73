/*
 * Pairs a response code with a readable message that the constructor builds once with describe;
 * isSuccess is true only for OK.
 */
package org.calbetec.mathematics.billing;

/**
 * The outcome of a billing operation: the store's response code and a message.
 */
public class BillingResult {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ERROR = 6;
    public static final int BAD_RESPONSE = -1002;

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        // A blank message is replaced by the code's description; otherwise the description is
        // appended, so (6, "Purchase failed") gives "Purchase failed (response: Error 6)".
        this.message = (message == null || message.trim().length() == 0)
                ? describe(response) : message + " (response: " + describe(response) + ")";
    }

    private static String describe(int response) {
        switch (response) {
            case OK: return "OK";
            case USER_CANCELED: return "User canceled";
            case BILLING_UNAVAILABLE: return "Billing unavailable";
            case BAD_RESPONSE: return "Bad response from the store";
            // Codes without a case, ERROR among them, fall back to their number.
            default: return "Error " + response;
        }
    }

    public int getResponse() { return response; }
    public String getMessage() { return message; }
    public boolean isSuccess() { return response == OK; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() {
        return "BillingResult: " + message;
    }
}
