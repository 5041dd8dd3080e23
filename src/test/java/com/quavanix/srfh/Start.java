package com.quavanix.srfh;

import org.junit.Test;

// The README's start command (mvn -q test -Dtest=Start -Drobolectric.logging=stdout): starts the app as
// Android does, resumes it once more after a pause, and prints its log.
public class Start extends GameTestBase
{
    @Test
    public void run()
    {
        start();
        controller.pause().resume();
    }
}
