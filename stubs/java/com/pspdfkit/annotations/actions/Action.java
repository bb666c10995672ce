// Stand-in for the PDF SDK's base of PDF actions. No engine runs them, so the stand-ins keep no data.
package com.pspdfkit.annotations.actions;

public abstract class Action {
}
