/*
 * Checks the lookups from stored codes back to enum constants. An unknown integer code gives null
 * for OperationType and ProgressState, while Language falls back to DEFAULT for an unknown string
 * or for null.
 */
package org.calbetec.mathematics;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CodeLookupTest
{
    @Test
    public void knownCodesFindTheirConstantAndUnknownOnesDoNot()
    {
        assertEquals(OperationType.DivAddSub, OperationType.fromCode(16));
        assertEquals(OperationType.MulDivAddSub, OperationType.DivAddSub.next());
        assertNull(OperationType.fromCode(18));
        assertEquals(ProgressState.BEST, ProgressState.fromCode(5));
        assertNull(ProgressState.fromCode(8));
        assertEquals(Language.ZH_CN, Language.fromCode("ZH_CN"));
        assertEquals(Language.DEFAULT, Language.fromCode("xx"));
        assertEquals(Language.DEFAULT, Language.fromCode(null));
    }
}
