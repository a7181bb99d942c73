/*
 * Six operators, each with a fixed integer code from 0 to 5 in declaration order.
 */
package org.calbetec.mathematics;

public enum Operator
{
    Add(0),
    Sub(1),
    Mult(2),
    Div(3),
    Pow(4),
    Per(5);
    private int code;

    public int getCode()
    {
        return code;
    }

    private Operator(int value)
    {
        code = value;
    }
}
