package app.screen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Values reach a form by the upper 16 bits of their key. */
public class ValueHooksTest {
    @Test
    public void theKeyGroupChoosesTheValue() {
        BootForm boot = new BootForm();
        assertEquals(1, boot.getValue(0x20000, -1));
        boot.executeInBackground(0x20005, 7);
        assertEquals(7, boot.getValue(0x2FFFF, -1));
        // a group neither the form nor GameScreen keeps
        assertEquals(0, boot.getValue(0x30000, -1));
    }
}
