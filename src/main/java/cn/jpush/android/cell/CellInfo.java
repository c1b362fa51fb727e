/*
 * Holds one CDMA cell's ids, label and coordinates. It renders them as text through a pattern
 * built at class load, and as a one-element JSONArray parsed from that text. CellCollector fills
 * it through the setters; latitude and longitude have no setters here and stay 0.0.
 */
package cn.jpush.android.cell;

import cn.jpush.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellInfo {

    private int cellId;

    private String label;

    private double latitude;

    private double longitude;

    private int mcc;

    private int systemId;

    private int networkId;

    private static final String formatPattern;

    // Decodes the obfuscated format pattern
    static
    {
        // The pattern is produced by XORing each character with a key picked by index mod 5 from
        // five constants.
        char[] chars = ""
                .toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                int position = index;
                char[] original = chars;
                while (true) {
                    char current = chars[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 58;
                            break;
                        case 1:
                            key = 55;
                            break;
                        case 2:
                            key = 109;
                            break;
                        case 3:
                            key = 112;
                            break;
                        default:
                            key = 32;
                            break;
                    }
                    chars[position] = (char) (key ^ current);
                    index++;
                    if (length != 0) {
                        break;
                    }
                    position = length;
                    chars = original;
                }
                chars = original;
            } while (length > index);
        }
        formatPattern = new String(chars).intern();
    }

    /**
     * Returns cell id
     *
     * @return the cell id
     */
    public final int getCellId() {
        return this.cellId;
    }

    /**
     * Sets cell id
     *
     * @param cellId the cell id
     */
    public final void setCellId(final int cellId) {
        this.cellId = cellId;
    }

    /**
     * Sets cell label
     *
     * @param label the label
     */
    public final void setLabel(final String label) {
        this.label = label;
    }

    /**
     * Returns cell info as JSONArray, or null if it cannot be built
     */
    public final JSONArray toJson() {
        JSONArray jsonArray = new JSONArray();

        try {
            // If toString returns empty or non-JSON text, this throws, and toJson returns null.
            jsonArray.put(new JSONObject(toString()));
        } catch (JSONException e) {
            CellInfo.class.getSimpleName();
            e.getMessage();
            Logger.e();
            jsonArray = null;
        }

        return jsonArray;
    }

    /**
     * Sets mcc
     *
     * @param mcc the mobile country code
     */
    public final void setMcc(final int mcc) {
        this.mcc = mcc;
    }

    /**
     * Sets system id
     *
     * @param systemId the system id
     */
    public final void setSystemId(final int systemId) {
        this.systemId = systemId;
    }

    /**
     * Sets network id
     *
     * @param networkId the network id
     */
    public final void setNetworkId(final int networkId) {
        this.networkId = networkId;
    }

    @Override
    public String toString() {
        String returnVal = "";
        try {
            // Arguments are passed to the pattern in the order cellId, mcc, networkId, systemId,
            // label, latitude, longitude; any formatting exception leaves the empty string.
            returnVal = String.format(formatPattern, this.cellId, this.mcc, this.networkId, this.systemId,
                    this.label, this.latitude, this.longitude);
        } catch (Exception e) {
        }
        return returnVal;
    }
}
