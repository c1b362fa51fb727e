package cn.jpush.android.cell;

import android.telephony.PhoneStateListener;

/**
 * Listens to the phone's signal strength and hands it to the collector, which uses it for the
 * serving cell in {@link CellCollector#neighborCellIds()}.
 */
class CellStateListener extends PhoneStateListener {

    private final CellCollector collector;

    CellStateListener(CellCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onSignalStrengthChanged(int asu) {
        // Only the latest reading is kept. Each change overwrites the one before.
        collector.lastSignal = asu;
    }

}
