/*
 * An empty RecoveryHandler that GameSession.getInstance registers with RecordStore.
 */
package app.school;

import ralrarex.android.assets.RecoveryHandler;

public final class StartupCallback
    implements RecoveryHandler
{

    public StartupCallback()
    {
    }
}
