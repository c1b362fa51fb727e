/*
 * Reads the phone's current cell tower and operator data through TelephonyManager and turns it
 * into JSON for the caller. The constructor registers a CellStateListener for cell-location and
 * signal updates when the permission check on strings[0] passes, and it keeps the TelephonyManager
 * that every collect method reads. collectCells is the main path: it resets the shared fields,
 * fills them from GSM or CDMA location data, pairs the serving cell with neighbours from
 * neighborCellIds and builds one JSON object per cell. When a CDMA base station was read,
 * collectCellString replaces that array with a single CellInfo object, and collectCdmaJson offers
 * the same CDMA read directly as a JSONArray.
 */
package cn.jpush.android.cell;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.Logger;
import cn.jpush.android.util.TaskActionUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the last collected values in instance fields, so each getter reports whatever the most
 * recent collect call left behind.
 */
public final class CellCollector
{

    /**
     * Signal paired with the serving cell id in neighborCellIds; it is package-private, and
     * nothing in this class assigns it after the constructor, so it stays 0 unless other code in
     * the package sets it.
     */
    int lastSignal;

    /**
     * Table filled by the static initializer and read by index: the entry passed to hasPermission,
     * the system service name, JSON keys, message fragments for logging and the CDMA label.
     */
    private static final String strings[];

    /**
     * CDMA base station id, set by the CDMA paths; collectCells does not reset it, so it keeps its
     * value across calls.
     */
    private int baseStationId;

    /**
     * Text form of the most recent CDMA CellInfo, written by collectCellString and by
     * collectCells.
     */
    private String cellString;

    /**
     * GSM cell id of the serving cell; 0 means none was read, and then neighborCellIds returns an
     * empty array.
     */
    private int cellId;

    /**
     * True once a CDMA base station was read during the current collectCells call; it decides
     * whether that call's result is replaced by the single CellInfo object.
     */
    private boolean hasLocation;

    private boolean isGsm;

    /**
     * GSM location area code, copied into every cell object that collectCells emits.
     */
    private int lac;

    /**
     * In degrees for a CdmaCellLocation, e.g. a raw value of 576000 divided by 14400 gives 40.0.
     */
    private double latitude;

    private double longitude;

    /**
     * Parsed from the first three characters of getNetworkOperator, with mnc taken from the rest.
     */
    private int mcc;

    private int mnc;

    private int networkId;

    private int systemId;

    private String networkTypeName;

    private String simId;

    private String operatorName;

    /**
     * Every CellInfo built by the CDMA paths is appended here, and no method in this class removes
     * entries.
     */
    private ArrayList<CellInfo> cellList;

    private Context context;

    private PhoneStateListener listener;

    /**
     * Assigned only when the constructor's permission check passes; otherwise it stays null, and
     * calls that use it throw inside the collect methods' try blocks.
     */
    private TelephonyManager telephonyManager;

    public CellCollector(Context context)
    {
        lastSignal = 0;
        baseStationId = 0;
        cellId = 0;
        hasLocation = false;
        isGsm = false;
        lac = 0;
        latitude = 0.0D;
        longitude = 0.0D;
        mcc = 0;
        mnc = 0;
        networkId = 0;
        systemId = 0;
        networkTypeName = "";
        simId = "";
        operatorName = "";
        cellList = new ArrayList<CellInfo>();
        this.context = null;
        this.context = context;
        // Listening is registered only when the permission check passes; without it, listener and
        // telephonyManager stay null.
        if(TaskActionUtil.hasPermission(context, strings[0]))
        {
            try
            {
                // The listener is given this collector as its constructor argument.
                listener = new CellStateListener(this);
                telephonyManager = (TelephonyManager)context.getSystemService(strings[1]);
                // 18 = LISTEN_CELL_LOCATION | LISTEN_SIGNAL_STRENGTH
                telephonyManager.listen(listener, 18);
            }
            catch(Exception exception)
            {
                // A failure here is only logged; the object remains constructed, with
                // telephonyManager null if getSystemService failed, or set if only listen failed.
                Logger.warn();
            }
        }
    }

    /**
     * Re-reads the cell location and returns CellInfo.toString for a CDMA base station. It returns
     * null when the permission is missing, the phone is not CDMA, the location is not a
     * CdmaCellLocation, or anything throws. Each successful call overwrites the CDMA fields and
     * appends a CellInfo to cellList.
     */
    private String collectCellString()
    {
        String result;
        // A null context skips the permission check and goes straight to the read.
        if(context != null && !TaskActionUtil.hasPermission(context, strings[0]))
        {
            result = null;
        } else
        {
            try
            {
                CellLocation cellLocation = telephonyManager.getCellLocation();
                String networkOperator = telephonyManager.getNetworkOperator();
                int length = networkOperator.length();
                // Only a five-character operator string is split, e.g. 12345 gives mcc 123 and mnc
                // 45; any other length keeps the previous mcc and mnc.
                if(length == 5)
                {
                    mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    mnc = Integer.parseInt(networkOperator.substring(3, length));
                }
                // Phone type 2 is TelephonyManager.PHONE_TYPE_CDMA.
                if(telephonyManager.getPhoneType() == 2 && cellLocation instanceof CdmaCellLocation && cellLocation != null)
                {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
                    // CDMA coordinates are given in quarter seconds
                    latitude = cdmaCellLocation.getBaseStationLatitude() / 14400D;
                    longitude = cdmaCellLocation.getBaseStationLongitude() / 14400D;
                    systemId = cdmaCellLocation.getSystemId();
                    baseStationId = cdmaCellLocation.getBaseStationId();
                    networkId = cdmaCellLocation.getNetworkId();
                    (new StringBuilder()).append(systemId);
                    Logger.trace();
                    (new StringBuilder()).append(baseStationId);
                    Logger.trace();
                    (new StringBuilder()).append(networkId);
                    Logger.trace();
                    CellInfo cellInfo = new CellInfo();
                    cellInfo.setCellId(baseStationId);
                    cellInfo.setNetworkId(networkId);
                    cellInfo.setSystemId(systemId);
                    // The mcc is parsed again from the operator text, so an operator string
                    // shorter than three characters throws here and the method returns null.
                    cellInfo.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                    cellInfo.setLabel(strings[14]);
                    cellList.add(cellInfo);
                    (new StringBuilder()).append(cellInfo.getCellId());
                    Logger.debug();
                    cellString = cellInfo.toString();
                    return cellString;
                }
            }
            catch(Exception exception)
            {
            }
            // Reached after any exception, or when the location is not a CDMA one.
            result = null;
        }
        return result;
    }

    public final int getBaseStationId()
    {
        return baseStationId;
    }

    /**
     * Performs the same read as collectCellString but returns CellInfo.toJson: a one-element
     * array, or null when the formatted text is not valid JSON. Failures print a stack trace and
     * return null.
     */
    public final JSONArray collectCdmaJson()
    {
        JSONArray result;
        if(context != null && !TaskActionUtil.hasPermission(context, strings[0]))
        {
            result = null;
        } else
        {
            try
            {
                CellLocation cellLocation = telephonyManager.getCellLocation();
                String networkOperator = telephonyManager.getNetworkOperator();
                int length = networkOperator.length();
                if(length == 5)
                {
                    mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    mnc = Integer.parseInt(networkOperator.substring(3, length));
                }
                if(telephonyManager.getPhoneType() == 2 && cellLocation instanceof CdmaCellLocation && cellLocation != null)
                {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
                    latitude = cdmaCellLocation.getBaseStationLatitude() / 14400D;
                    longitude = cdmaCellLocation.getBaseStationLongitude() / 14400D;
                    systemId = cdmaCellLocation.getSystemId();
                    baseStationId = cdmaCellLocation.getBaseStationId();
                    networkId = cdmaCellLocation.getNetworkId();
                    (new StringBuilder()).append(systemId);
                    Logger.trace();
                    (new StringBuilder()).append(baseStationId);
                    Logger.trace();
                    (new StringBuilder()).append(networkId);
                    Logger.trace();
                    CellInfo cellInfo = new CellInfo();
                    cellInfo.setCellId(baseStationId);
                    cellInfo.setNetworkId(networkId);
                    cellInfo.setSystemId(systemId);
                    cellInfo.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                    cellInfo.setLabel(strings[14]);
                    cellList.add(cellInfo);
                    return cellInfo.toJson();
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            result = null;
        }
        return result;
    }

    /**
     * Returns null only when the first getCellLocation call yields null or throws. In every other
     * case it returns a JSON array, even when the permission check fails.
     */
    public final JSONArray collectCells()
    {
        JSONArray result = null;
        CellLocation cellLocation;
        try
        {
            cellLocation = telephonyManager.getCellLocation();
        }
        catch(Exception exception)
        {
            cellLocation = null;
            Logger.i();
        }
        if(cellLocation == null)
        {
            Logger.d(strings[11], strings[10]);
        } else
        {
            // Reset on each call so that a failed read leaves zeros instead of earlier values; the
            // CDMA id and coordinate fields are not reset.
            isGsm = false;
            hasLocation = false;
            cellId = 0;
            lac = 0;
            mcc = 0;
            mnc = 0;
            networkTypeName = "";
            simId = "";
            operatorName = "";
            // Without the permission, the array below is still built from the values just reset.
            if(context != null && !TaskActionUtil.hasPermission(context, strings[0]))
            {
                Logger.d();
            } else
            {
                CellLocation currentLocation;
                try
                {
                    currentLocation = telephonyManager.getCellLocation();
                }
                catch(Exception exception)
                {
                    currentLocation = null;
                    Logger.i();
                }
                if(currentLocation == null)
                {
                    Logger.verbose();
                } else
                {
                    operatorName = telephonyManager.getNetworkOperatorName();
                    // The numeric network type is turned into a name by TaskActionUtil before
                    // being copied into each cell object.
                    networkTypeName = TaskActionUtil.getNetworkTypeName(telephonyManager.getNetworkType());
                    simId = TaskActionUtil.getSimId(context);
                    (new StringBuilder(strings[9])).append(networkTypeName).append(strings[13]).append(operatorName).append(strings[20]).append(simId);
                    Logger.verbose();
                    int phoneType = 0;
                    // phoneType stays 0 if getPhoneType throws, and that skips the CDMA branch
                    // below.
                    try
                    {
                        phoneType = telephonyManager.getPhoneType();
                        if(currentLocation instanceof GsmCellLocation)
                        {
                            isGsm = true;
                            GsmCellLocation gsmCellLocation = (GsmCellLocation)currentLocation;
                            cellId = gsmCellLocation.getCid();
                            lac = gsmCellLocation.getLac();
                        }
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                    try
                    {
                        String networkOperator = telephonyManager.getNetworkOperator();
                        int length = networkOperator.length();
                        // Here any operator string longer than three characters is split, e.g.
                        // 123456 gives mcc 123 and mnc 456; non-numeric text throws and skips the
                        // CDMA part.
                        if(length > 3)
                        {
                            mcc = Integer.parseInt(networkOperator.substring(0, 3));
                            mnc = Integer.parseInt(networkOperator.substring(3, length));
                        }
                        if(phoneType == 2)
                        {
                            if(currentLocation instanceof CdmaCellLocation)
                            {
                                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)currentLocation;
                                latitude = cdmaCellLocation.getBaseStationLatitude() / 14400D;
                                longitude = cdmaCellLocation.getBaseStationLongitude() / 14400D;
                                systemId = cdmaCellLocation.getSystemId();
                                baseStationId = cdmaCellLocation.getBaseStationId();
                                networkId = cdmaCellLocation.getNetworkId();
                                (new StringBuilder(strings[21])).append(systemId).append(strings[19]).append(baseStationId).append(strings[25]).append(networkId);
                                Logger.trace();
                                CellInfo cellInfo = new CellInfo();
                                cellInfo.setCellId(baseStationId);
                                cellInfo.setNetworkId(networkId);
                                cellInfo.setSystemId(systemId);
                                // Guarded so that a short operator string leaves the CellInfo mcc
                                // at 0 instead of throwing.
                                if(networkOperator != null && networkOperator.length() >= 3)
                                    cellInfo.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                                cellInfo.setLabel(strings[14]);
                                cellList.add(cellInfo);
                                (new StringBuilder(strings[4])).append(cellInfo.getCellId());
                                Logger.debug();
                                cellString = cellInfo.toString();
                                // Makes collectCells end by replacing its array with the output of
                                // collectCellString.
                                hasLocation = true;
                            } else
                            {
                                // Read the CDMA values by reflection from a location of another class
                                Class<?> locationClass = currentLocation.getClass();
                                Class<?>[] noParameters = new Class<?>[0];
                                // getMethod throws if any getter is missing, which ends in the
                                // catch below with hasLocation still false.
                                Method baseStationIdGetter = locationClass.getMethod(strings[5], noParameters);
                                Method systemIdGetter = locationClass.getMethod(strings[22], noParameters);
                                Method networkIdGetter = locationClass.getMethod(strings[8], noParameters);
                                Object[] noArguments = new Object[0];
                                baseStationId = (Integer)baseStationIdGetter.invoke(currentLocation, noArguments);
                                systemId = (Integer)systemIdGetter.invoke(currentLocation, noArguments);
                                networkId = (Integer)networkIdGetter.invoke(currentLocation, noArguments);
                                Method latitudeGetter = locationClass.getMethod(strings[7], noParameters);
                                Method longitudeGetter = locationClass.getMethod(strings[17], noParameters);
                                // These coordinates are stored as returned, without the division
                                // by 14400 used for CdmaCellLocation.
                                latitude = ((Integer)latitudeGetter.invoke(currentLocation, noArguments)).intValue();
                                longitude = ((Integer)longitudeGetter.invoke(currentLocation, noArguments)).intValue();
                                // For this kind of location, collectCellString later returns null,
                                // so the per-cell array is kept.
                                hasLocation = true;
                            }
                        }
                    }
                    catch(Exception exception)
                    {
                        Logger.i();
                    }
                }
            }
            // Built even when no location was read; cellId is then 0, and one entry with cell id 0
            // results.
            result = new JSONArray();
            int cells[] = neighborCellIds();
            long lacValue = lac;
            int mccValue = mcc;
            int mncValue = mnc;
            // Shorter arrays fall back to the serving cell with -60. A cellId of 0 gives length 0,
            // and having no neighbour info gives length 1.
            if(cells.length < 2)
                cells = new int[] {
                    cellId, -60
                };
            // Steps over id/signal pairs; index <= 4 caps the output at three cells, the serving
            // cell plus two neighbours.
            for(int index = 0; index < cells.length && index <= 4; index += 2)
            {
                int asu = cells[index + 1];
                // Values 0 to 31 map to dBm as 2 * asu - 113, e.g. 31 gives -51 and 10 gives -93.
                // Anything else, including the -60 fallback, gives 0.
                int signal = asu >= 0 && asu <= 31 ? asu * 2 - 113 : 0;
                try
                {
                    JSONObject cellObject = new JSONObject();
                    cellObject.put(strings[15], cells[index]);
                    cellObject.put(strings[3], lacValue);
                    cellObject.put(strings[23], mccValue);
                    cellObject.put(strings[6], mncValue);
                    cellObject.put(strings[12], signal);
                    cellObject.put(strings[2], 0);
                    cellObject.put(strings[16], networkTypeName);
                    cellObject.put(strings[24], simId);
                    cellObject.put(strings[18], operatorName);
                    result.put(cellObject);
                }
                catch(Exception exception)
                {
                    // A cell whose object fails to build is logged and left out; the loop
                    // continues with the next pair.
                    exception.getMessage();
                    Logger.e();
                }
            }
            // When a CDMA base station was read, the whole array is replaced by one object parsed
            // from collectCellString, which re-reads the location and appends another CellInfo.
            if(hasLocation)
            {
                try
                {
                    // A null string makes the JSONObject constructor throw NullPointerException,
                    // and invalid text throws JSONException; either way, the per-cell array is
                    // kept.
                    JSONObject cellObject = new JSONObject(collectCellString());
                    result = new JSONArray().put(cellObject);
                }
                catch(JSONException | NullPointerException exception) { }
            }
        }
        return result;
    }

    /**
     * Returns a flat array of id/signal pairs: the serving cell with lastSignal first, then each
     * neighbour with a usable cid and its RSSI. For example, cellId 100, lastSignal 12 and
     * neighbours with cids 200 and 65535 give {100, 12, 200, rssi of 200}.
     */
    public final int[] neighborCellIds()
    {
        int ids[];
        // No serving cell was read, so there is nothing to pair.
        if(cellId == 0)
        {
            ids = new int[0];
        } else
        {
            List<NeighboringCellInfo> list = telephonyManager.getNeighboringCellInfo();
            if(list == null || list.size() == 0)
            {
                // Without neighbour info only the id is returned, with no signal; collectCells
                // treats this length-1 array as too short and falls back.
                ids = (new int[] {
                    cellId
                });
            } else
            {
                // Sized for every neighbour plus the serving pair, then trimmed to count so that
                // skipped neighbours leave no gaps.
                int buffer[] = new int[list.size() * 2 + 2];
                buffer[0] = cellId;
                buffer[1] = lastSignal;
                int count = 2;
                for(NeighboringCellInfo neighbor : list)
                {
                    int cid = neighbor.getCid();
                    // Non-positive cids and 65535 are left out together with their RSSI.
                    if(cid > 0 && cid != 65535)
                    {
                        buffer[count++] = cid;
                        buffer[count++] = neighbor.getRssi();
                    }
                }
                ids = new int[count];
                System.arraycopy(buffer, 0, ids, 0, count);
            }
        }
        return ids;
    }

    public final boolean hasLocation()
    {
        return hasLocation;
    }

    public final boolean isGsm()
    {
        return isGsm;
    }

    /**
     * Returns the same constant in every case; the neighborCellIds call runs only for a GSM
     * reading without a CDMA location, and its result is not used.
     */
    public final float getScore()
    {
        if(!hasLocation && isGsm)
            neighborCellIds();
        return 1.0653532E09F;
    }

    // Decodes the obfuscated string table
    static 
    {
        // Builds the 26-entry table. Each pass XORs the characters of the current encoded text in
        // place with a key chosen by index mod 5 from five constants, interns the text and stores
        // it at slot.
        String result[] = new String[26];
        String encoded = "";
        int step = -1;
        int slot = 0;
        outer:
        while(true)
        {
            char chars[] = encoded.toCharArray();
            int length = chars.length;
            int index;
            int decoded;
            if(length <= 1)
            {
                index = 0;
                decoded = 0;
            } else
            {
                index = 0;
                decoded = 1;
            }
            while(true)
            {
                if(decoded == 0)
                {
                    int position = index;
                    char original[] = chars;
                    while(true)
                    {
                        char current = chars[position];
                        int key;
                        // The key repeats with period five over the character index.
                        switch(index % 5)
                        {
                        case 0:
                            key = 91;
                            break;

                        case 1:
                            key = 15;
                            break;

                        case 2:
                            key = 99;
                            break;

                        case 3:
                            key = 81;
                            break;

                        default:
                            key = 86;
                            break;
                        }
                        chars[position] = (char)(key ^ current);
                        index++;
                        if(length != 0)
                            break;
                        position = length;
                        chars = original;
                    }
                    chars = original;
                    decoded = 1;
                    continue;
                }
                if(length <= index)
                {
                    String value = (new String(chars)).intern();
                    // step starts at -1, so the default case fills slot 0. Each later case fills
                    // the next slot, and case 24 fills slot 25, publishes the array to strings and
                    // leaves the loop.
                    switch(step)
                    {
                    case 0:
                        result[slot] = value;
                        encoded = "";
                        step = 1;
                        slot = 2;
                        continue outer;

                    case 1:
                        result[slot] = value;
                        encoded = "";
                        step = 2;
                        slot = 3;
                        continue outer;

                    case 2:
                        result[slot] = value;
                        slot = 4;
                        encoded = "";
                        step = 3;
                        continue outer;

                    case 3:
                        result[slot] = value;
                        slot = 5;
                        encoded = "";
                        step = 4;
                        continue outer;

                    case 4:
                        result[slot] = value;
                        slot = 6;
                        encoded = "";
                        step = 5;
                        continue outer;

                    case 5:
                        result[slot] = value;
                        slot = 7;
                        encoded = "";
                        step = 6;
                        continue outer;

                    case 6:
                        result[slot] = value;
                        slot = 8;
                        encoded = "";
                        step = 7;
                        continue outer;

                    case 7:
                        result[slot] = value;
                        slot = 9;
                        encoded = "";
                        step = 8;
                        continue outer;

                    case 8:
                        result[slot] = value;
                        slot = 10;
                        encoded = "";
                        step = 9;
                        continue outer;

                    case 9:
                        result[slot] = value;
                        slot = 11;
                        encoded = "";
                        step = 10;
                        continue outer;

                    case 10:
                        result[slot] = value;
                        slot = 12;
                        encoded = "";
                        step = 11;
                        continue outer;

                    case 11:
                        result[slot] = value;
                        slot = 13;
                        encoded = "";
                        step = 12;
                        continue outer;

                    case 12:
                        result[slot] = value;
                        slot = 14;
                        encoded = "";
                        step = 13;
                        continue outer;

                    case 13:
                        result[slot] = value;
                        encoded = "";
                        step = 14;
                        slot = 15;
                        continue outer;

                    case 14:
                        result[slot] = value;
                        slot = 16;
                        encoded = "";
                        step = 15;
                        continue outer;

                    case 15:
                        result[slot] = value;
                        slot = 17;
                        encoded = "";
                        step = 16;
                        continue outer;

                    case 16:
                        result[slot] = value;
                        slot = 18;
                        encoded = "";
                        step = 17;
                        continue outer;

                    case 17:
                        result[slot] = value;
                        slot = 19;
                        encoded = "";
                        step = 18;
                        continue outer;

                    case 18:
                        result[slot] = value;
                        slot = 20;
                        encoded = "";
                        step = 19;
                        continue outer;

                    case 19:
                        result[slot] = value;
                        slot = 21;
                        encoded = "";
                        step = 20;
                        continue outer;

                    case 20:
                        result[slot] = value;
                        slot = 22;
                        encoded = "";
                        step = 21;
                        continue outer;

                    case 21:
                        result[slot] = value;
                        slot = 23;
                        encoded = "";
                        step = 22;
                        continue outer;

                    case 22:
                        result[slot] = value;
                        slot = 24;
                        encoded = "";
                        step = 23;
                        continue outer;

                    case 23:
                        result[slot] = value;
                        slot = 25;
                        encoded = "";
                        step = 24;
                        continue outer;

                    case 24:
                        result[slot] = value;
                        strings = result;
                        break outer;

                    default:
                        result[slot] = value;
                        encoded = "";
                        step = 0;
                        slot = 1;
                        continue outer;
                    }
                }
                decoded = 0;
            }
        }
    }
}
