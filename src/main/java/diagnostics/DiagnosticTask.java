/*
 * Starts a connection diagnostic over the manager's targets, with the path chosen by mode. Each
 * path first records the target count and whether any targets exist, then runs the checks through
 * the given PingHelper. The paths differ only when the list is empty, and each call returns Unit.
 */
package diagnostics;

import com.valtavo.lib.troubleshooting.ConnectionDiagnosticListener;
import com.valtavo.lib.troubleshooting.ConnectionDiagnosticManager;
import com.valtavo.lib.troubleshooting.DiagnosticState;
import com.valtavo.lib.util.PingHelper;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DiagnosticTask implements Function0 {
    public final ConnectionDiagnosticManager manager;
    public final PingHelper helper;
    public final int mode;

    public DiagnosticTask(ConnectionDiagnosticManager manager, PingHelper helper, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.helper = helper;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                ArrayList list = manager.targets;
                manager.targetCount = list.size();
                manager.hasTargets = !list.isEmpty();

                // Mode 0 treats no targets as a finished run: the state becomes SUCCESS and the
                // finish listener, if set, receives false.
                if (list.isEmpty()) {
                    manager.setState(DiagnosticState.SUCCESS);
                    ConnectionDiagnosticListener listener = manager.finishListener;
                    if (listener != null) {
                        listener.onDiagnosticResult(false);
                    }
                } else {
                    manager.runChecks(helper, false);
                }

                return Unit.INSTANCE;
            }
            case 1: {
                ArrayList list = manager.targets;
                manager.targetCount = list.size();
                manager.hasTargets = !list.isEmpty();

                // Mode 1 stops on an empty list and leaves the state as it was.
                if (!list.isEmpty()) {
                    manager.runChecks(helper, false);
                }

                return Unit.INSTANCE;
            }
            default: {
                // The default mode runs the checks even when there are zero targets.
                manager.targetCount = manager.targets.size();
                manager.hasTargets = !manager.targets.isEmpty();

                manager.runChecks(helper, false);
                return Unit.INSTANCE;
            }
        }
    }
}
