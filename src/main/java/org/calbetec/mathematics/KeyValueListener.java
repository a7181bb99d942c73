/*
 * Callback that receives a key's number when that key is released.
 */
package org.calbetec.mathematics;

public interface KeyValueListener
{
    void onKeyPressed(int value);
}
