/*
 * Loads each font asset once and returns the same Typeface for that path afterwards, keeping them
 * in a static map for the life of the process.
 */
package org.calbetec.mathematics;

import android.content.Context;
import android.graphics.Typeface;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TypefaceCache
{
    private static final ConcurrentMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();

    public static Typeface getTypeface(Context context, String assetPath)
    {
        synchronized (typefaceCache)
        {
            if (!typefaceCache.containsKey(assetPath))
            {
                try
                {
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                    typefaceCache.put(assetPath, typeface);
                }
                catch (Exception e)
                {
                    // A failed load is not cached, so the next call with that path tries again.
                    return null;
                }
            }
            return typefaceCache.get(assetPath);
        }
    }
}
