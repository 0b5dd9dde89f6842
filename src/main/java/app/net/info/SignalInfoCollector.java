/*
 * Fills a SignalCellInfo with the serving cell's identity and signal readings. Below Android Q it
 * reads LTE values from SignalStrength by reflection, trying a getter and then a field for each
 * value. From Q on it uses the public cell-info and signal-strength lists instead. collectSignal
 * wraps fillSignal with a fresh object, while fillSignal writes into an object the caller
 * supplies.
 */
package app.net.info;

import app.netutil.RadioConfig;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.util.List;

public abstract class SignalInfoCollector {
    public static SignalCellInfo collectSignal(Context context, TelephonyManager tm, int subId, SignalStrength ss) {
        SignalCellInfo cellInfo = new SignalCellInfo();
        SignalInfoCollector.fillSignal(context, tm, subId, ss, cellInfo);
        return cellInfo;
    }

    /**
     * Writes only the fields it finds, so values set earlier on a reused object stay in place.
     */
    protected static void fillSignal(Context context, TelephonyManager tm, int subId, SignalStrength ss, SignalCellInfo cellInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // When neither the getter nor the field is found, reflectGet returns Integer 0, so a
            // missing reading is stored as 0.
            cellInfo.setRsrp(ReflectionUtils.reflectGet(
                    SignalStrength.class, ss, Integer.class, "getLteRsrp", "mLteRsrp"));
            cellInfo.setRssi(ReflectionUtils.reflectGet(
                    SignalStrength.class, ss, Integer.class, "getLteSignalStrength", "mLteSignalStrength"));
            cellInfo.setRsrq(ReflectionUtils.reflectGet(
                    SignalStrength.class, ss, Integer.class, "getLteRsrq", "mLteRsrq"));
            cellInfo.setRssnr(ReflectionUtils.reflectGet(
                    SignalStrength.class, ss, Integer.class, "getLteRssnr", "mLteRssnr"));
            cellInfo.setCqi(ReflectionUtils.reflectGet(
                    SignalStrength.class, ss, Integer.class, "getLteCqi", "mLteCqi"));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Without coarse location the identity step is skipped, but the signal strengths
                // below are still read.
                if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    List<CellInfo> cis = tm.getAllCellInfo();
                    if ((cis != null) && (cis.size() > 0)) {
                        // Takes the first NR or LTE entry and stops; for a list of GSM, LTE, NR,
                        // only the LTE identity is used.
                        for (int i = 0; i < cis.size(); i++) {
                            CellInfo ci = cis.get(i);
                            if (ci instanceof CellInfoNr) {
                                CellInfoNr nr = (CellInfoNr) ci;
                                CellIdentityNr nri = (CellIdentityNr) nr.getCellIdentity();
                                cellInfo.setNrTac(nri.getTac());
                                cellInfo.setNrPci(nri.getPci());
                                // The long NCI is narrowed to int, which keeps only its low 32
                                // bits.
                                cellInfo.setNrNci((int) nri.getNci());
                                cellInfo.setCellType(TelephonyManager.NETWORK_TYPE_NR);
                                break;
                            } else if (ci instanceof CellInfoLte) {
                                CellInfoLte lte = (CellInfoLte) ci;
                                CellIdentityLte lteIdentity = lte.getCellIdentity();
                                cellInfo.setTac(lteIdentity.getTac());
                                cellInfo.setPci(lteIdentity.getPci());
                                cellInfo.setCi(lteIdentity.getCi());
                                cellInfo.setCellType(TelephonyManager.NETWORK_TYPE_LTE);
                                break;
                            }
                        }
                    }
                }
                List<CellSignalStrength> signals = ss.getCellSignalStrengths();
                if ((signals != null) && (signals.size() > 0)) {
                    // An NR strength ends the loop, but an LTE strength does not, so later entries
                    // are still read. For LTE then NR, the LTE entry sets the type to LTE and the
                    // NR entry keeps it, because NR sets the type only while it still equals
                    // NETWORK_TYPE_UNKNOWN.
                    for (CellSignalStrength signal : signals) {
                        if (signal instanceof CellSignalStrengthNr) {
                            CellSignalStrengthNr nr = (CellSignalStrengthNr) signal;
                            cellInfo.setSsRsrp(nr.getSsRsrp());
                            cellInfo.setSsRsrq(nr.getSsRsrq());
                            cellInfo.setSsSinr(nr.getSsSinr());
                            if (cellInfo.getCellType() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                                cellInfo.setCellType(TelephonyManager.NETWORK_TYPE_NR);
                            }
                            break;
                        } else if (signal instanceof CellSignalStrengthLte) {
                            CellSignalStrengthLte lte = (CellSignalStrengthLte) signal;
                            int rssi = lte.getRssi();
                            if (RadioConfig.needRssiFix()) {
                                // With the fix on, RSSI shifts by -100 minus RSRQ: an RSSI of -70
                                // with an RSRQ of -10 becomes -70 + (-90) = -160.
                                rssi += (-100 - lte.getRsrq());
                            }
                            cellInfo.setRssi(rssi);
                            cellInfo.setRsrp(lte.getRsrp());
                            cellInfo.setRsrq(lte.getRsrq());
                            cellInfo.setRssnr(lte.getRssnr());
                            cellInfo.setCqi(lte.getCqi());
                            cellInfo.setCellType(TelephonyManager.NETWORK_TYPE_LTE);
                        }
                    }
                }
            } catch (Exception e) {
                // The error is printed and swallowed; fields written before the failure keep their
                // new values.
                e.printStackTrace();
            }
        }
    }
}
