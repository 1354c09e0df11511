package com.meituan.metrics.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommandExecutionTest {

    // Each command writes 200000 bytes, more than a pipe holds.
    @Test(timeout = 60000)
    public void longOutputIsReadWhole() {
        CommandExecution.CommandResult out = CommandExecution.execCommand("yes | head -c 200000", false);
        assertEquals(0, out.result);
        assertEquals(200000, out.successMsg.length());

        CommandExecution.CommandResult err = CommandExecution.execCommand("yes | head -c 200000 >&2", false);
        assertEquals(0, err.result);
        assertEquals(200000, err.errorMsg.length());
    }
}
