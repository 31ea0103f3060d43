/*
 * A Serializable wrapper around a single AdsListener whose constructor and accessors are private,
 * so only code inside the class can create one or reach the listener.
 */
package mobi.quavavo.model;

import java.io.Serializable;

import mobi.quavavo.ad.AdsListener;

public final class ListenerHolder implements Serializable {
        private static final long serialVersionUID = 1L;
        private AdsListener listener = null;

        private AdsListener getListener() {
            return this.listener;
        }

        private void setListener(AdsListener l) {
            this.listener = l;
        }

        private ListenerHolder(AdsListener listener) {
            this.listener = listener;
        }
    }
