/*
 * Sets the static instance field of SettingsStore and MathematicsDatabase to null by reflection,
 * so the next getInstance call is expected to build a new object for the current application. Each
 * test class calls this from its @After method.
 */
package org.calbetec.mathematics;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application, but the app's process-wide singletons would keep
 * the last test's context: tests drop them after each run.
 */
public final class Singletons
{
    public static void reset() throws Exception
    {
        for (Class<?> type : new Class<?>[]{SettingsStore.class, MathematicsDatabase.class})
        {
            // getDeclaredField finds only a field declared by that class itself. If the field is
            // renamed, NoSuchFieldException makes teardown fail.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
