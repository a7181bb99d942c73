/*
 * Lists progress levels with fixed integer codes 0 to 7, converts codes back to states, and gives
 * localized labels for the four graded levels.
 */
package org.calbetec.mathematics;

import android.content.Context;

public enum ProgressState
{
	LOCKED(0),
	UNLOCKED(1),
	BAD(2),
	MIDDLE(3),
	GOOD(4),
	BEST(5),
	UNLOCKING(6),
	PLAYED(7);

	private int code;

	public int getCode()
	{
		return code;
	}

	public String getLabel(final Context context)
	{
		String result;
		switch (this)
		{
			case BAD:
				result = context.getResources().getString(R.string.bad);
				break;
			case MIDDLE:
				result = context.getResources().getString(R.string.middle);
				break;
			case GOOD:
				result = context.getResources().getString(R.string.good);
				break;
			case BEST:
				result = context.getResources().getString(R.string.excellent);
				break;
			// LOCKED, UNLOCKED, UNLOCKING and PLAYED have no label and return an empty string.
			default:
				result = "";
				break;
		}
		return result;
	}

	ProgressState(final int aCode)
	{
		code = aCode;
	}

	public static ProgressState fromCode(final int aCode)
	{
		// Stays null when no state has the code, e.g. 8.
		ProgressState  result = null;
		for (ProgressState s : ProgressState.values())
		{
			if (s.getCode() == aCode)
			{
				result = s;
				break;
			}
		}
		return result;
	}
}
