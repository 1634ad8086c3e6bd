/*
 * Lists the four events a test reports to the examiner. FeedbackGroup passes each event to several
 * Feedback members in turn, so more than one channel, such as vibration, can answer the same
 * event.
 */
package org.bririto.library.android.util;

/**
 * Tells the examiner how an answer went.
 */
public interface Feedback {

    void correct();

    void incorrect();

    void complete();

    void release();

    /**
     * Passes each call on to all its members, in order.
     */
    class FeedbackGroup implements Feedback {
        /**
         * Holds the array as given. With zero members, every call does nothing.
         */
        private final Feedback[] members;

        public FeedbackGroup(final Feedback... members) {
            this.members = members;
        }

        @Override
        public void correct() {
            for (final Feedback member : members) {
                member.correct();
            }
        }

        @Override
        public void incorrect() {
            for (final Feedback member : members) {
                member.incorrect();
            }
        }

        @Override
        public void complete() {
            for (final Feedback member : members) {
                member.complete();
            }
        }

        @Override
        public void release() {
            // Each member gets release in the same order as the other events.
            for (final Feedback member : members) {
                member.release();
            }
        }
    }
}
