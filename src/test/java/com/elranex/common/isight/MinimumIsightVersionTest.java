/*
 * Checks the installed version found under the home directory against several minimum versions:
 * minimums at or below 4.6.0 pass, and those above it fail.
 */
package com.elranex.common.isight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranex.isight.clients.remoteisight.StandIn;

import org.junit.Test;

public class MinimumIsightVersionTest
{
   @Test
   public void comparesTheHomeVersionWithTheMinimum() throws Exception
   {
      // The home directory must exist for the version comparisons below to make sense.
      assertTrue(StandIn.HOME.isDirectory());
      assertTrue(new MinimumIsightVersion(4, 6, 0).correctIsightVersion());
      assertTrue(new MinimumIsightVersion(3, 9, 9).correctIsightVersion());
      assertTrue(new MinimumIsightVersion(4, 5, 0).correctIsightVersion()); // VERSION reads "iSIGHT Version: 4.6.0"
      // A minimum one patch level above the found version fails.
      assertFalse(new MinimumIsightVersion(4, 6, 1).correctIsightVersion());
      assertFalse(new MinimumIsightVersion(5, 0, 0).correctIsightVersion());
      assertEquals("4.6.0", MinimumIsightVersion.getVersionFound());
   }
}
