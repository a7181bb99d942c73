/*
 * A checked exception that carries a BillingResult. All four constructors lead into the
 * (BillingResult, Exception) one, which takes the exception message from the result and stores the
 * result for getResult.
 */
package org.calbetec.mathematics.billing;

/**
 * Exception thrown when something goes wrong with in-app billing.
 * A BillingException has an associated BillingResult (an error).
 * To get the billing result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class BillingException extends Exception {
    /**
     * Never null once construction succeeds, because r.getMessage() throws on a null result before
     * this is assigned.
     */
    BillingResult result;

    public BillingException(BillingResult r) {
        this(r, null);
    }
    public BillingException(int response, String message) {
        this(new BillingResult(response, message));
    }
    public BillingException(BillingResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }
    public BillingException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    /** Returns the BillingResult that caused this exception to be thrown. */
    public BillingResult getResult() { return result; }
}
