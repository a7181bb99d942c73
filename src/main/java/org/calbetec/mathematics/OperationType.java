/*
 * Enumerates the exercise kinds, each with a fixed integer code from 1 to 17 in declaration order.
 * Static helpers give each kind a display formula and a resource color, and fromCode and next let
 * callers step through the kinds by code. Lookups go by these codes, not by ordinals, so they
 * depend on each code staying unique.
 */
package org.calbetec.mathematics;

import android.content.Context;
import androidx.core.content.ContextCompat;

public enum OperationType
{
	DubAdd(1),
	DubSub(2),
	DubAddSub(3),
	DubFunAddSub(4),

	TriAdd(5),
	TriAddSub(6),
	TriFunAddSub(7),

	Mul(8),
	FunMul(9),
	Div(10),
	FunDiv(11),
	MulDiv(12),
	Pro(13),
	Square(14),

	MulAddSub(15),
	DivAddSub(16),
	MulDivAddSub(17);

	/**
	 * Builds the formula from letters and Unicode signs (plus-minus, times, division), with '?'
	 * marking the value to find. A kind without a case, MulDivAddSub among them, gets an empty
	 * string.
	 */
	public static String getFormula(final OperationType operationType)
	{
		String result;
		switch (operationType)
		{
			case DubAdd:
				result = "a+b=?";
				break;
			case DubSub:
				result = "a-b=?";
				break;
			case DubAddSub:
				result = "a"  + '\u00b1' + "b=?";
				break;
			case DubFunAddSub:
				result = "a" + '\u00b1' + "?=c";
				break;

			case TriAdd:
				result = "a+b+c=?";
				break;
			case TriAddSub:
				result = "a+b-c=?";
				break;
			case TriFunAddSub:
				result = "a" + '\u00b1' + "b" + '\u00b1' + "?=c";
				break;

			case Mul:
				result = "a" + '\u00d7' + "b=?";
				break;
			case FunMul:
				result = "a" + '\u00d7' + "?=c";
				break;
			case Div:
				result = "a" + '\u00f7' + "b=?";
				break;
			case FunDiv:
				result = "a" + '\u00f7' + "?=c";
				break;
			case MulDiv:
				// The leading "a" makes the whole expression String concatenation, so both chars
				// are appended as text, not added as numbers.
				result = "a" + '\u00d7' + '\u00f7' + "b=?";
				break;
			case Pro:
				result = "a" + '\u00b1' + "%=?";
				break;
			case Square:
				result = "a^2=?";
				break;

			case MulAddSub:
				result = "a" + '\u00d7' + "b" + '\u00b1' + "c=?";
				break;
			case DivAddSub:
				result = "a" + '\u00f7' + "b" + '\u00b1' + "c=?";
				break;
			default:
				result = "";
				break;
		}
		return result;
	}

	/**
	 * Resolves each kind to a color resource through ContextCompat; a kind without a case, such as
	 * MulDivAddSub, gets the literal fallback value instead.
	 */
	public static int getColor(final OperationType key, final Context context)
	{
		int result;
		switch (key)
		{
			case DubAdd:
				result = ContextCompat.getColor(context, R.color.flag_blue);
				break;
			case DubSub:
				result = ContextCompat.getColor(context, R.color.flag_pale_red);
				break;
			case DubAddSub:
				result = ContextCompat.getColor(context, R.color.flag_teal);
				break;
			case DubFunAddSub:
				result = ContextCompat.getColor(context, R.color.amber);
				break;

			case TriAdd:
				result = ContextCompat.getColor(context, R.color.flag_rose);
				break;
			case TriAddSub:
				result = ContextCompat.getColor(context, R.color.flag_purple);
				break;
			case TriFunAddSub:
				result = ContextCompat.getColor(context, R.color.flag_khaki);
				break;

			case Mul:
				result = ContextCompat.getColor(context, R.color.flag_pink);
				break;
			case FunMul:
				result = ContextCompat.getColor(context, R.color.flag_sea);
				break;
			case Div:
				result = ContextCompat.getColor(context, R.color.flag_emerald);
				break;
			case FunDiv:
				result = ContextCompat.getColor(context, R.color.flag_jade);
				break;
			case MulDiv:
				result = ContextCompat.getColor(context, R.color.flag_orange);
				break;
			case Pro:
				result = ContextCompat.getColor(context, R.color.flag_red);
				break;
			case Square:
				result = ContextCompat.getColor(context, R.color.flag_violet);
				break;

			case MulAddSub:
				result = ContextCompat.getColor(context, R.color.flag_steel);
				break;
			case DivAddSub:
				result = ContextCompat.getColor(context, R.color.flag_magenta);
				break;
			default:
				result = 0xff00ff00;
				break;
		}
		return result;
	}

	private int code;

	public int getCode()
	{
		return code;
	}

	/**
	 * Returns a fixed 16, not a value derived from values().
	 */
	public static int count()
	{
		return 16;
	}

	OperationType(int code)
	{
		this.code = code;
	}

	/**
	 * Returns the kind whose code is one higher, e.g. Square (14) gives MulAddSub (15); the last
	 * kind, MulDivAddSub (17), gives null.
	 */
	public OperationType next()
	{
		return fromCode(code + 1);
	}

	public boolean isDivAddSub()
	{
		return this == DivAddSub;
	}

	/**
	 * Linear scan over values(); returns null when no kind has the code, such as 0 or 18.
	 */
	public static OperationType fromCode(int code)
	{
		OperationType result = null;
		for (OperationType operationType : OperationType.values())
		{
			if (operationType.getCode() == code)
			{
				result = operationType;
				break;
			}
		}
		return result;
	}
}
