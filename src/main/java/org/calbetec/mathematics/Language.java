/*
 * Maps language constants to lowercase codes and back; fromCode scans every constant and compares
 * codes without regard to case.
 */
package org.calbetec.mathematics;

public enum Language
{
	DEFAULT, DE, EN, ES, FR, IT, PT, NL, RU, AR, JA, ZH, ZH_CN;

	@SuppressWarnings("unused") public String getCode()
	{
		String result;
		switch(this)
		{
			case DEFAULT:
				result = "default";
				break;
			case DE:
				result = "de";
				break;
			case EN:
				result = "en";
				break;
			case ES:
				result = "es";
				break;
			case FR:
				result = "fr";
				break;
			case IT:
				result = "it";
				break;
			case NL:
				result = "nl";
				break;
			case PT:
				result = "pt";
				break;
			case RU:
				result = "ru";
				break;
			case AR:
				result = "ar";
				break;
			case JA:
				result = "ja";
				break;
			case ZH:
				result = "zh";
				break;
			case ZH_CN:
				result = "zh_cn";
				break;
			// Never reached while every constant has its own case; it returns the same code as
			// DEFAULT.
			default:
				result = "default";
				break;
		}
		return result;
	}

	@SuppressWarnings("unused") public static Language fromCode(final String aCode)
	{
		// Unmatched or null codes fall back to DEFAULT; for example "FR" matches "fr" and yields
		// FR, while "xx" yields DEFAULT.
		Language result = DEFAULT;
		for (Language language : values())
		{
			if (language.getCode().equalsIgnoreCase(aCode))
			{
				result = language;
				break;
			}
		}
		return result;
	}
}
