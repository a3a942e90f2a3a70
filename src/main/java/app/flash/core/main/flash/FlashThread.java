/*
 * Blinks the torch in equal on and off steps for a set total time, ending early if the run is
 * stopped or interrupted.
 */
package app.flash.core.main.flash;

public class FlashThread extends Thread {
    private final FlashController controller;
    private final int pulseMs;
    private final long totalMs;

    public FlashThread(FlashController controller, int pulseMs, long totalMs) {
        this.controller = controller;
        this.pulseMs = pulseMs;
        this.totalMs = totalMs;
    }

    @Override
    public void run() {
        try {
            for (long passed = 0; passed < totalMs && !controller.ready; passed += pulseMs) {
                // Even steps are on, odd steps off; with 200 ms pulses and 2000 ms total, it is on
                // at 0, off at 200, and so on, ending off at 1800.
                controller.torch(passed / pulseMs % 2 == 0);
                Thread.sleep(pulseMs);
            }
        } catch (InterruptedException e) {
            // Ends the run.
        }
        // Turns the torch off and frees the controller only if nobody stopped it already.
        if (!controller.ready) {
            controller.stop();
        }
    }
}
