// Stand-in for the phone process's internal service (a host outside this app, bound with
// com.sec.android.phone.action.BIND_INTERNAL_SERVICE in package com.android.phone). It keeps the
// settings the app writes per phone in memory and answers the app's queries from them; requests
// that need a modem or a network answer "REQUEST_NOT_SUPPORTED", except the modem's eSIM
// network-lock check, answered from the device's setting modem.networkLock, the modem's SIM check
// (a card in the second physical slot, and its ICCID, as the device's slots report), and the network-unlock
// code, checked against the setting modem.networkUnlockCode (default 12345678; the right code makes
// the SIM's state READY in the radio's property gsm.sim.state) while the phone has tries left
// (setting modem.networkUnlockTries, default 3; a wrong code costs one). The voicemail
// number set is handed to the platform (voiceMailChanged). A network search finds the
// networks that the device around it puts in range (setNetworksInRange), and the phone registers
// on one of them that is not forbidden; a femtocell (CSG) search finds the same networks; the CDMA
// roaming preference set is kept; the SIM keeps the files written to it.
package com.samsung.telephony.phone.service.internalservice;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneInternalServiceStandIn extends ISamsungInternalService.Stub {
    /** The newest API revision the app's SDK asks for. */
    public static final int REVISION = 2021070801;
    public static final String NOT_SUPPORTED = "REQUEST_NOT_SUPPORTED";
    /** The stand-in SIM's PIN2 and PUK2 until changed, and the tries each allows. */
    public static final String SIM_PIN2 = "0000";
    public static final String SIM_PUK2 = "12345678";
    public static final int PIN2_TRIES = 3;
    public static final int PUK2_TRIES = 10;

    private final Map<String, Object> settings = new HashMap<>();

    /** The phone process's service last started: its provider (PhoneInternalProviderStandIn) answers from the same settings. */
    public static volatile PhoneInternalServiceStandIn running;

    public PhoneInternalServiceStandIn() {
        running = this;
    }

    /** The preferred network type last set on the phone, or null when none was set. */
    public Integer getPreferredNetworkType(int phoneId) {
        return (Integer) read("preferredNetworkType", phoneId, null);
    }

    /** The phone's voicemail number, "" when none was set. */
    public String getVoiceMailNumber(int phoneId) {
        return (String) read("voiceMail", phoneId, "");
    }

    private Object read(String name, int phoneId, Object def) {
        synchronized (settings) {
            Object v = settings.get(name + "/" + phoneId);
            return v != null ? v : def;
        }
    }

    private void write(String name, int phoneId, Object value) {
        // the app keeps its bind across starts in one process: the service it writes to is the running one
        running = this;
        synchronized (settings) {
            settings.put(name + "/" + phoneId, value);
        }
    }

    private static void reply(IOnResultListener l, boolean ok) throws RemoteException {
        if (l != null) l.onResult(ok, ok ? null : NOT_SUPPORTED);
    }

    private static void reply(IOnListResultListener l, List<?> result) throws RemoteException {
        if (l != null) l.onResult(result != null, result, result != null ? null : NOT_SUPPORTED);
    }

    @Override public int getRevision() { return REVISION; }
    @Override public String getActiveFgCallState() { return "IDLE"; }
    @Override public int getAllowedNetworkTypes(int phoneId) { return (Integer) read("networkTypes", phoneId, 0); }
    @Override public void setAllowedNetworkTypes(int phoneId, int types, IOnResultListener l) throws RemoteException { write("networkTypes", phoneId, types); reply(l, true); }
    @Override public void setDataRoamingEnabled(int phoneId, boolean enable) { write("dataRoaming", phoneId, enable); }
    @Override public void setRadioPower(int phoneId, boolean enable) { write("radio", phoneId, enable); }
    @Override public void setInternalPdnEnabled(int phoneId, boolean enable) { write("internalPdn", phoneId, enable); }

    @Override public void queryCallWaiting(int phoneId, IOnListResultListener l) throws RemoteException { reply(l, Collections.singletonList(read("callWaiting", phoneId, false))); }
    @Override public void setCallWaiting(int phoneId, boolean enable, IOnResultListener l) throws RemoteException { write("callWaiting", phoneId, enable); reply(l, true); }
    @Override public void queryEnhancedVoicePrivacy(int phoneId, IOnListResultListener l) throws RemoteException { reply(l, Collections.singletonList(read("voicePrivacy", phoneId, false))); }
    @Override public void setEnhancedVoicePrivacy(int phoneId, boolean enable, IOnResultListener l) throws RemoteException { write("voicePrivacy", phoneId, enable); reply(l, true); }
    @Override public void queryOutGoingCallerIdDisplay(int phoneId, IOnListResultListener l) throws RemoteException { reply(l, new ArrayList<>(List.of(read("clir", phoneId, 0), 4))); }
    @Override public void setOutGoingCallerIdDisplay(int phoneId, int mode, IOnResultListener l) throws RemoteException { write("clir", phoneId, mode); reply(l, true); }
    /** The platform, which reports each phone's voicemail number as the phone sets it (the start's device joins it). */
    public static volatile java.util.function.BiConsumer<Integer, String> voiceMailChanged;

    @Override public void setVoiceMailNumber(int phoneId, String alphaTag, String number, IOnResultListener l) throws RemoteException {
        write("voiceMail", phoneId, number);
        if (voiceMailChanged != null) voiceMailChanged.accept(phoneId, number);
        reply(l, true);
    }
    @Override public void notifyVoicemailNumberChanged(int phoneId) { }

    // FDN and the SIM's PIN2: a wrong PIN2 costs one of three tries, none left blocks PIN2 until
    // the PUK2 sets a new one.
    @Override public boolean isFdnAvailable(int phoneId) { return true; }
    @Override public boolean isIccFdnEnabled(int phoneId) { return (Boolean) read("fdn", phoneId, false); }
    @Override public boolean isIccPin2Blocked(int phoneId) { return getIccPin2RetryCount(phoneId) == 0; }
    @Override public int getIccPin2RetryCount(int phoneId) { return (Integer) read("pin2Tries", phoneId, PIN2_TRIES); }
    @Override public int getIccPuk2retryCount(int phoneId) { return (Integer) read("puk2Tries", phoneId, PUK2_TRIES); }
    @Override public void setIccFdnEnabled(int phoneId, boolean enable, String pin2, IOnResultListener l) throws RemoteException {
        String error = checkPin2(phoneId, pin2);
        if (error == null) write("fdn", phoneId, enable);
        if (l != null) l.onResult(error == null, error);
    }
    @Override public void changeIccFdnPassword(int phoneId, String oldPassword, String newPassword, IOnResultListener l) throws RemoteException {
        String error = checkPin2(phoneId, oldPassword);
        if (error == null) write("pin2", phoneId, newPassword);
        if (l != null) l.onResult(error == null, error);
    }
    @Override public void supplyIccPuk2(int phoneId, String puk, String newPin, IOnResultListener l) throws RemoteException {
        String error = null;
        synchronized (settings) {
            int tries = getIccPuk2retryCount(phoneId);
            if (tries == 0) {
                error = "ILLEGAL_SIM_OR_ME";
            } else if (!SIM_PUK2.equals(puk)) {
                write("puk2Tries", phoneId, tries - 1);
                error = "PASSWORD_INCORRECT";
            } else {
                write("pin2", phoneId, newPin);
                write("pin2Tries", phoneId, PIN2_TRIES);
                write("puk2Tries", phoneId, PUK2_TRIES);
            }
        }
        if (l != null) l.onResult(error == null, error);
    }

    /** Null when the PIN2 is right; else the error name the phone process reports. */
    String checkPin2(int phoneId, String pin2) {
        synchronized (settings) {
            int tries = getIccPin2RetryCount(phoneId);
            if (tries == 0) {
                return "SIM_PUK2";
            }
            if (!read("pin2", phoneId, SIM_PIN2).equals(pin2)) {
                write("pin2Tries", phoneId, tries - 1);
                return tries == 1 ? "SIM_PUK2" : "PASSWORD_INCORRECT";
            }
            write("pin2Tries", phoneId, PIN2_TRIES);
            return null;
        }
    }

    // The network's supplementary services of the SIM's line, as the phone process relays them:
    // call forwarding per reason (0 always, 1 busy, 2 no answer, 3 unreachable) for voice or
    // video, which keeps the number when turned off; call barring per facility (AO, OI, OX, AI,
    // IR), each change checked against the barring password.
    /** The network's call-barring password until changed. */
    public static final String BARRING_PASSWORD = "0000";

    @Override public void queryCallForwardingOption(int phoneId, boolean video, int reason, IOnListResultListener l) throws RemoteException {
        String name = "forwarding" + (video ? "Video" : "Voice") + reason;
        String number = (String) read(name + "Number", phoneId, "");
        reply(l, List.of((Boolean) read(name, phoneId, false) ? "1" : "0", String.valueOf(read(name + "Time", phoneId, 0)), number));
    }
    @Override public void setCallForwardingOption(int phoneId, boolean video, int reason, boolean enable, String number, int timeSeconds, IOnListResultListener l) throws RemoteException {
        String name = "forwarding" + (video ? "Video" : "Voice") + reason;
        if (enable && (number == null || number.isEmpty()) && ((String) read(name + "Number", phoneId, "")).isEmpty()) {
            // the network turns forwarding on only to a number, given now or registered before
            if (l != null) l.onResult(false, null, "GENERIC_FAILURE");
            return;
        }
        write(name, phoneId, enable);
        if (number != null && !number.isEmpty()) write(name + "Number", phoneId, number);
        write(name + "Time", phoneId, timeSeconds);
        queryCallForwardingOption(phoneId, video, reason, l);
    }
    @Override public void queryCallBarring(int phoneId, boolean video, String facility, IOnListResultListener l) throws RemoteException {
        reply(l, Collections.singletonList(read("barring" + (video ? "Video" : "Voice") + facility, phoneId, false)));
    }
    @Override public void setCallBarring(int phoneId, boolean video, String facility, boolean enable, String password, IOnListResultListener l) throws RemoteException {
        if (!read("barringPassword", phoneId, BARRING_PASSWORD).equals(password)) {
            if (l != null) l.onResult(false, null, "PASSWORD_INCORRECT");
            return;
        }
        write("barring" + (video ? "Video" : "Voice") + facility, phoneId, enable);
        reply(l, Collections.singletonList(0));
    }
    @Override public void changeCallBarringPassword(int phoneId, String oldPassword, String newPassword, IOnListResultListener l) throws RemoteException {
        if (!read("barringPassword", phoneId, BARRING_PASSWORD).equals(oldPassword)) {
            if (l != null) l.onResult(false, null, "PASSWORD_INCORRECT");
            return;
        }
        write("barringPassword", phoneId, newPassword);
        reply(l, Collections.singletonList(0));
    }

    @Override public String getIccPersoSubStateAsString(int phoneId) { return null; }
    @Override public boolean getOcsglAvailable(int phoneId) { return false; }
    @Override public boolean isOCSGLAvailable(int phoneId) { return false; }
    @Override public boolean isCspPlmnEnabled(int phoneId) { return false; }
    @Override public boolean isNetworkPolicyRestrictBackground() { return false; }

    /**
     * The networks that the phone's radio finds, as the device around it sets them: each is its long
     * name, short name, MCC+MNC, state ("current", "available" or "forbidden") and radio
     * technology; null (the default) when there is no network to search.
     */
    public void setNetworksInRange(int phoneId, List<List<String>> networks) { write("networksInRange", phoneId, networks); }

    @Override public void queryAvailableNetwork(int phoneId, IOnListResultListener l) throws RemoteException { reply(l, (List<?>) read("networksInRange", phoneId, null)); }

    /** Registers on the network of that MCC+MNC (the third entry) when it is in range and not forbidden. */
    @Override public void setNetworkManually(int phoneId, List network, boolean manual, IOnResultListener l) throws RemoteException {
        boolean found = false;
        List<?> inRange = (List<?>) read("networksInRange", phoneId, null);
        for (Object entry : inRange == null ? Collections.emptyList() : inRange) {
            List<?> candidate = (List<?>) entry;
            found |= candidate.get(2).equals(network.get(2)) && !"forbidden".equals(candidate.get(3));
        }
        if (found) {
            write("selectedNetwork", phoneId, network.get(2));
        }
        reply(l, found);
    }

    /** Automatic selection: the phone picks its network itself, where there is one in range. */
    @Override public void setNetworkSelectionModeAutomatic(int phoneId, IOnResultListener l) throws RemoteException {
        boolean inRange = read("networksInRange", phoneId, null) != null;
        if (inRange) {
            write("selectedNetwork", phoneId, null);
        }
        reply(l, inRange);
    }

    /** The MCC+MNC chosen by hand, or null while the phone selects automatically. */
    public String getSelectedNetwork(int phoneId) { return (String) read("selectedNetwork", phoneId, null); }

    /** The network the phone is registered on, its entry as in a search: the one chosen by hand, else the SIM's own ("current"); null when none is in range. */
    public List<?> getRegisteredNetwork(int phoneId) {
        List<?> inRange = (List<?>) read("networksInRange", phoneId, null);
        for (Object entry : inRange == null ? Collections.emptyList() : inRange) {
            List<?> network = (List<?>) entry;
            if (getSelectedNetwork(phoneId) == null ? "current".equals(network.get(3)) : network.get(2).equals(getSelectedNetwork(phoneId))) return network;
        }
        return null;
    }

    // The SIM's location and forbidden-network files: the SIM keeps what is written.
    @Override public void setIccEpsLoci(int phoneId, byte[] epsLoci, IOnResultListener l) throws RemoteException { write("simEpsLoci", phoneId, epsLoci); reply(l, true); }
    @Override public void setIccFplmn(int phoneId, byte[] fplmn, IOnResultListener l) throws RemoteException { write("simFplmn", phoneId, fplmn); reply(l, true); }
    @Override public void setIccLoci(int phoneId, byte[] loci, IOnResultListener l) throws RemoteException { write("simLoci", phoneId, loci); reply(l, true); }
    @Override public void setIccPsLoci(int phoneId, byte[] psLoci) { write("simPsLoci", phoneId, psLoci); }

    /** The SIM file of that name ("EpsLoci", "Fplmn", "Loci", "PsLoci") as last written, or null. */
    public byte[] getSimFile(int phoneId, String name) { return (byte[]) read("sim" + name, phoneId, null); }

    // What needs a modem or a network: no answer but "not supported".
    @Override public void invokeOemRilRequestRaw(int phoneId, byte[] payload, IOnListResultListener l) throws RemoteException {
        // the modem's eSIM network-lock status (misc function 0x11, command 0x96): 0 locked, 1 not,
        // as the device's setting modem.networkLock ("locked" or "unlocked") says; unset: not supported
        String lock = System.getProperty("modem.networkLock");
        boolean lockStatus = payload != null && payload.length > 1 && payload[0] == 0x11 && payload[1] == (byte) 0x96;
        boolean simCheck = payload != null && payload.length > 1 && payload[0] == 0x11 && payload[1] == (byte) 0xA1;
        reply(l, simCheck ? simCheck() : lockStatus && lock != null ? Collections.singletonList((byte) ("locked".equals(lock) ? 0 : 1)) : null);
    }
    /**
     * The modem's SIM check (misc function 0x11, command 0xA1): 1 when the device's second physical slot
     * holds a card (else 0), a byte the app does not read, then the card's ICCID in BCD, low digit first
     * (an odd one padded with F).
     */
    private static List<Byte> simCheck() {
        android.telephony.UiccSlotInfo[] slots = android.app.ActivityThread.currentApplication()
                .getSystemService(android.telephony.TelephonyManager.class).getUiccSlotsInfo();
        android.telephony.UiccSlotInfo slot = slots != null && slots.length > 1 ? slots[1] : null;
        String iccId = slot != null && slot.getCardStateInfo() == android.telephony.UiccSlotInfo.CARD_STATE_INFO_PRESENT ? slot.getCardId() + "F" : "";
        List<Byte> answer = new ArrayList<>(List.of((byte) (iccId.isEmpty() ? 0 : 1), (byte) 0));
        for (int i = 0; i + 1 < iccId.length(); i += 2) {
            answer.add((byte) (Character.digit(iccId.charAt(i + 1), 16) << 4 | Character.digit(iccId.charAt(i), 16)));
        }
        return answer;
    }
    /**
     * A femtocell (CSG) search finds the networks in range, each as id (its place in the list, from 1),
     * long name, MCC+MNC, radio technology, category (the one registered on CONNECTED, a forbidden one
     * UNKNOWN, else ALLOWED) and signal strength (none measured: 0).
     */
    @Override public void queryAvailableCsg(int phoneId, IOnListResultListener l) throws RemoteException {
        List<?> inRange = (List<?>) read("networksInRange", phoneId, null);
        List<List<String>> csgs = inRange == null ? null : new ArrayList<>();
        for (int i = 0; inRange != null && i < inRange.size(); i++) {
            List<?> network = (List<?>) inRange.get(i);
            String category = "current".equals(network.get(3)) ? "CONNECTED" : "forbidden".equals(network.get(3)) ? "UNKNOWN" : "ALLOWED";
            int rat = "LTE".equals(network.get(4)) ? android.telephony.TelephonyManager.NETWORK_TYPE_LTE : android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN;
            csgs.add(List.of(String.valueOf(i + 1), (String) network.get(0), (String) network.get(2), String.valueOf(rat), category, "0"));
        }
        reply(l, csgs);
    }
    /** The CDMA roaming preference last set; until then the radio's default, any network (2). */
    @Override public void queryCdmaRoamingPreference(int phoneId, IOnListResultListener l) throws RemoteException { reply(l, Collections.singletonList(read("cdmaRoaming", phoneId, 2))); }
    @Override public void queryIcBarring(int phoneId, IOnListResultListener l) throws RemoteException { reply(l, null); }
    @Override public void queryPreferredNetworkList(int phoneId, IOnListResultListener l) throws RemoteException { reply(l, new ArrayList<>(preferredNetworks(phoneId).values())); }
    @Override public void queryPreferredNetworkType(int phoneId, IOnListResultListener l) throws RemoteException { Integer type = getPreferredNetworkType(phoneId); reply(l, type == null ? null : Collections.singletonList(type)); }
    @Override public void setCdmaSubscription(int phoneId, int source, IOnListResultListener l) throws RemoteException { reply(l, null); }
    @Override public void setIcBarring(int phoneId, Bundle[] bundles, IOnListResultListener l) throws RemoteException { reply(l, null); }
    @Override public void selectCsg(int phoneId, IOnResultListener l) throws RemoteException { reply(l, false); }
    @Override public void setCdmaRoamingPreference(int phoneId, int preference, IOnResultListener l) throws RemoteException { write("cdmaRoaming", phoneId, preference); reply(l, true); }
    /** A femtocell chosen by hand: the phone registers on its network (MCC+MNC, the third entry as in a network search). */
    @Override public void setCsgManually(int phoneId, List csgs, boolean manual, IOnResultListener l) throws RemoteException { setNetworkManually(phoneId, csgs, manual, l); }
    @Override public void setPreferredNetworkList(int phoneId, List networkList, IOnResultListener l) throws RemoteException {
        // one entry of the SIM's list: index, operator, PLMN, three access technologies, then the
        // operation (3 removes the entry at the index; 1 adds and 2 writes it)
        List<?> entry = networkList;
        int index = Integer.parseInt(String.valueOf(entry.get(0)));
        synchronized (settings) {
            if ("3".equals(String.valueOf(entry.get(6)))) {
                preferredNetworks(phoneId).remove(index);
            } else {
                preferredNetworks(phoneId).put(index, new ArrayList<>(entry));
            }
        }
        reply(l, true);
    }

    /** The SIM's preferred network (PLMN) list of the phone, by index. */
    @SuppressWarnings("unchecked")
    private java.util.SortedMap<Integer, List<?>> preferredNetworks(int phoneId) {
        synchronized (settings) {
            return (java.util.SortedMap<Integer, List<?>>) settings.computeIfAbsent("preferredNetworks/" + phoneId, k -> new java.util.TreeMap<Integer, List<?>>());
        }
    }
    @Override public void setPreferredNetworkType(int phoneId, int networkType, IOnResultListener l) throws RemoteException { write("preferredNetworkType", phoneId, networkType); reply(l, true); }
    /** The device's network-unlock code until the setting modem.networkUnlockCode gives another. */
    public static final String NETWORK_UNLOCK_CODE = "12345678";

    /** The network-unlock code's tries the modem allows until the setting modem.networkUnlockTries gives another. */
    public static final int NETWORK_UNLOCK_TRIES = 3;

    /** The phone's network-unlock tries left. */
    public int getNetworkUnlockTries(int phoneId) { return (Integer) read("networkUnlockTries", phoneId, Integer.getInteger("modem.networkUnlockTries", NETWORK_UNLOCK_TRIES)); }

    /** The network-unlock (depersonalization) code is checked against the device's lock code. */
    @Override public void supplyGalsaRelDepersonalization(int phoneId, String netpin, int type, IOnResultListener l) throws RemoteException {
        boolean right;
        synchronized (settings) {
            // a wrong code costs one of the tries left; none left, the modem takes no code
            int tries = getNetworkUnlockTries(phoneId);
            right = tries > 0 && System.getProperty("modem.networkUnlockCode", NETWORK_UNLOCK_CODE).equals(netpin);
            if (!right && tries > 0) write("networkUnlockTries", phoneId, tries - 1);
        }
        if (right) {
            // the modem reports the SIM unlocked: its state in the radio's property becomes READY
            String[] states = android.os.SemSystemProperties.get("gsm.sim.state").split(",", -1);
            if (phoneId >= 0 && phoneId < states.length) {
                states[phoneId] = "READY";
                android.os.SemSystemProperties.set("gsm.sim.state", String.join(",", states));
            }
        }
        if (l != null) l.onResult(right, right ? null : "PASSWORD_INCORRECT");
    }
}
