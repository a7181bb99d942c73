/*
 * Repeats a step on the thread whose Looper created the handler. start fixes the sign of the step
 * from start and end, calls onStart and runs the first tick at once. Each tick passes the signed
 * step to the listener and reposts itself 16 ms later while shouldContinue returns true. The
 * listener decides when to finish, because start and end only set the direction. stop clears
 * running, so a tick already posted does nothing.
 */
package org.calbetec.mathematics;

import android.os.Handler;
import android.os.Message;

class StepAnimator {

    private static int MESSAGE_WHAT = 256;

    private static int DEFAULT_STEP = 7;
    private static int DELAY_MILLIS = 16;


    private int start;

    private int end;

    private int step;

    private boolean running = false;

    private int defaultStep = DEFAULT_STEP;

    private TickHandler handler;

    private OnAnimateListener listener;

    private static class TickHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT && msg.obj != null) {
                Runnable tickRunnable = (Runnable) msg.obj;
                tickRunnable.run();
            }
        }
    }


    private StepAnimator() {
        handler = new TickHandler();

    }

    static StepAnimator create() {
        return new StepAnimator();
    }

    interface OnAnimateListener {
        void onStart();
        void onStep(int step);
        boolean shouldContinue();
        void onEnd();
    }

    StepAnimator setOnAnimateListener(OnAnimateListener onAnimateListener){
        if(onAnimateListener == null) throw new IllegalArgumentException("onAnimateListener can not be null");
        this.listener = onAnimateListener;
        return this;
    }


    /**
     * setOnAnimateListener must be called first, since listener is used without a null check.
     * Equal values call onEnd at once without onStart. For example, start(0, 100) steps by +7 and
     * start(100, 0) by -7.
     */
    void start(int start, int end){
        running = true;
        this.start = start;
        this.end = end;

        step = defaultStep;

        if(this.end > this.start){
            step = Math.abs(defaultStep);
        } else if(this.end < this.start){
            step = -Math.abs(defaultStep);
        } else {
            running = false;
            listener.onEnd();
            return;
        }
        listener.onStart();
        new TickRunnable().run();
    }

    void stop(){
        running = false;
    }

    class TickRunnable implements Runnable {

        @Override
        public void run() {
            // A tick posted before stop() finds running false and returns without calling onEnd.
            if (running) {
                beforeStep();
                listener.onStep(step);

                if (listener.shouldContinue()) {
                    scheduleNext();
                } else {
                    stop();
                    listener.onEnd();
                }
            }
        }


        private void scheduleNext() {
            Message message = handler.obtainMessage();
            message.what = MESSAGE_WHAT;
            // The same runnable is posted again, so one instance serves the whole run.
            message.obj = this;
            handler.sendMessageDelayed(message, DELAY_MILLIS);
        }

        private void beforeStep() {
        }
    }

    /**
     * Step per tick
     */
    public void setStep(int step) {
        // Zero or a negative value resets the step to 7. The value is a magnitude whose sign start
        // applies, and it takes effect only on the next start.
        if (step <= 0) {
            defaultStep = DEFAULT_STEP;
        } else {
            defaultStep = step;
        }
    }
}
