package org.calbetec.mathematics;

/**
 * Callbacks for the control keys: clear, sign change, delete and enter.
 */
public interface ControlListener
{
    void onClear();
    void onSign(int sign);
    void onDelete();
    void onEnter();
}
