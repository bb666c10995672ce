// Stand-in for the PDF engine's rich media execute action data (empty until the engine fills it).
package com.pspdfkit.framework;

public class NativeRichMediaExecuteAction {

    public Command getCommand() { return new Command(); }

    public static class Command {

        public String getConfiguration() { return null; }

        public String getAssetName() { return null; }
    }
}
