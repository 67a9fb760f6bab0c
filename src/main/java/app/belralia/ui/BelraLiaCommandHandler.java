package app.belralia.ui;

import android.content.Context;
import android.net.Uri;
import sem.SemSystem;

import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;
import app.esim.BelraLiaUtils;
import app.esim.RestrictionPolicy;
import app.log.LogUtils;
import app.belralia.item.SettingItemFactory;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;
import com.samsung.android.sdk.command.Command;
import com.samsung.android.sdk.command.action.BooleanAction;
import com.samsung.android.sdk.command.action.CommandAction;
import com.samsung.android.sdk.command.provider.ICommandActionCallback;
import com.samsung.android.sdk.command.provider.ICommandActionHandler;
import com.samsung.android.sdk.command.template.CommandTemplate;
import com.samsung.android.sdk.command.template.ToggleTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class BelraLiaCommandHandler implements ICommandActionHandler {
    /**
     * Order here sets the order of the commands listed by createStatelessCommands, because
     * getAvailableKeys keeps this order when filtering.
     */
    public static final BelraLiaKey[] ROAMING_KEYS = new BelraLiaKey[]{
            BelraLiaKey.DATA_ROAMING, BelraLiaKey.DATA_ROAMING_SIM_2,
            BelraLiaKey.DATA_ROAMING_SIM_2_REVERSAL, BelraLiaKey.DATA_ROAMING_REVERSAL
    };

    public Context context;
    /**
     * Taken once from the BelraLiaApi singleton in the constructor; each toggle's boolean is
     * stored here under the key's enum name.
     */
    public BelraLiaDataStore settings;

    public BelraLiaCommandHandler(Context context) {
        LogUtils.logInfo("NU.BelraLiaCommandActionHandler", "BelraLiaCommandActionHandler()");
        this.context = context;
        this.settings = BelraLiaApi.getInstance().getDataStore();
    }

    /**
     * Keeps the ROAMING_KEYS that also appear in the ROOT key list, in ROAMING_KEYS order and
     * recomputed on every call. For example, if ROOT holds DATA_ROAMING_REVERSAL and DATA_ROAMING,
     * the result is [DATA_ROAMING, DATA_ROAMING_REVERSAL]; with no match it is empty.
     */
    public final List<BelraLiaKey> getAvailableKeys() {
        final List<BelraLiaKey> existKeys = BelraLiaApi.getInstance().getKeys(BelraLiaKey.ROOT);
        return Arrays.asList(ROAMING_KEYS)
                .stream()
                .filter(existKeys::contains)
                .collect(Collectors.toList());
    }

    /**
     * For the four roaming keys this returns 4 when any listed check holds and 1 otherwise;
     * performCommandAction writes a value only when it is 1. Any other key gets 3.
     */
    public final int getStatus(BelraLiaKey key) {
        switch (key) {
            case DATA_ROAMING:
            case DATA_ROAMING_SIM_2:
            case DATA_ROAMING_REVERSAL:
            case DATA_ROAMING_SIM_2_REVERSAL:
                // Checks run left to right and stop at the first true one; the stored flag counts
                // as false when it was never written.
                if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()
                        || !SimUtils.isSimStateIdle()
                        || !BelraLiaUtils.isRoamingDataAllowedByPolicy()
                        || RestrictionPolicy.isRestricted(context, "no_data_roaming", SemSystem.semGetMyUserId())
                        || settings.getBoolean(BelraLiaDataKey.DB_DATA_ROAMING_FORCED_FOR_KNOX.name(), false)) {
                    return 4;
                }
                return 1;
            default:
                break;
        }
        return 3;
    }

    public final CommandTemplate createTemplate(BelraLiaKey key) {
        switch (key) {
            case DATA_ROAMING:
            case DATA_ROAMING_SIM_2:
            case DATA_ROAMING_REVERSAL:
            case DATA_ROAMING_SIM_2_REVERSAL:
                // The toggle starts from the stored boolean under the key's name, false if never
                // written.
                return new ToggleTemplate(settings.getBoolean(key.name(), false));
            default:
                break;
        }
        return CommandTemplate.ERROR_TEMPLATE;
    }

    @Override
    public List<Command> createStatelessCommands() {
        List<Command> commands = new ArrayList<>();
        for (BelraLiaKey key : getAvailableKeys()) {
            String commandKey = key.name();
            Uri uri = new Uri.Builder()
                    .scheme("command")
                    .authority(context.getPackageName())
                    .appendPath(commandKey)
                    .build();
            String title = getTitle(key);
            // Listed entries carry status 0 and no template; the current toggle state is supplied
            // by loadStatefulCommand.
            commands.add(new Command.StatelessBuilder(uri.toString())
                    .setStatus(0)
                    .setTitle(title)
                    .build());
        }
        return commands;
    }

    public final String getTitle(BelraLiaKey key) {
        switch (key) {
            case DATA_ROAMING:
            case DATA_ROAMING_SIM_2:
            case DATA_ROAMING_REVERSAL:
            case DATA_ROAMING_SIM_2_REVERSAL:
                return SettingItemFactory.create(key).title;
            default:
                break;
        }
        int titleRes = PreferenceFactory.getInstance().getEntry(key).order;
        return titleRes != 0 ? context.getString(titleRes) : null;
    }

    @Override
    public Command loadStatefulCommand(String commandId) {
        // valueOf throws IllegalArgumentException when the last segment names no BelraLiaKey
        // constant, so a malformed id fails here instead of returning null.
        Uri uri = Uri.parse(commandId);
        String commandKey = uri.getLastPathSegment();
        BelraLiaKey key = BelraLiaKey.valueOf(commandKey);
        // Keys not present under ROOT yield null, which performCommandAction reports as result 0.
        if (!getAvailableKeys().contains(key)) {
            return null;
        }
        CommandTemplate tmpl = createTemplate(key);
        int status = getStatus(key);
        String title = getTitle(key);
        LogUtils.logInfo("NU.BelraLiaCommandActionHandler", "loadStatefulCommand() commandKey = %s, title = %s, status = %s", commandKey, title, status);
        return new Command.StatefulBuilder(commandId)
                .setCommandTemplate(tmpl)
                .setStatus(status)
                .setTitle(title)
                .build();
    }

    @Override
    public void performCommandAction(String commandId, CommandAction action, ICommandActionCallback callback) {
        // Result codes passed to the callback: 1 when the action was applied, 0 when the command
        // could not be loaded, and 2 when it was found but unavailable or unhandled. msg is set
        // only in the 2 cases.
        int result = 1;
        String msg = null;
        LogUtils.logInfo("NU.BelraLiaCommandActionHandler", "performCommandAction() commandId = %s", commandId);
        // Loading here reruns the ROOT, status and template checks, so the decision below is based
        // on the current state.
        Command command = loadStatefulCommand(commandId);
        if (command != null) {
            Uri uri = Uri.parse(commandId);
            String commandKey = uri.getLastPathSegment();
            BelraLiaKey key = BelraLiaKey.valueOf(commandKey);
            if (command.getStatus() == 1) {
                switch (key) {
                    case DATA_ROAMING:
                    case DATA_ROAMING_SIM_2:
                    case DATA_ROAMING_REVERSAL:
                    case DATA_ROAMING_SIM_2_REVERSAL:
                        // The cast assumes a BooleanAction arrives for these toggles; any other
                        // action type throws ClassCastException.
                        boolean newState = ((BooleanAction) action).getNewState();
                        LogUtils.logInfo("NU.BelraLiaCommandActionHandler", "performCommandAction() commandKey = %s, newState = %s", commandKey, newState);
                        settings.putLiveBoolean(key.name(), newState);
                        // Reloaded after the write so the callback receives a template holding the
                        // new stored value.
                        command = loadStatefulCommand(commandId);
                        break;
                    default:
                        result = 2;
                        msg = commandKey + " is not handled(status = " + command.getStatus() + ")";
                        break;
                }
            } else {
                result = 2;
                msg = commandKey + " is not available(status = " + command.getStatus() + ")";
            }
        } else {
            result = 0;
        }
        // Reached on every path, with the most recently loaded command, which is null when result
        // is 0.
        callback.onActionFinished(result, msg, command);
    }
}
