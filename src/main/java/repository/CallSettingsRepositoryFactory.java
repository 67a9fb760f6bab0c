/*
 * Resolves a call-settings model class to a new CrudRepository instance in two stages. The first
 * stage covers repositories built without arguments, and the second covers those that need the
 * application context, content resolver, telecom manager or telephony SDK. Classes are matched by
 * exact identity, so subclasses match no branch. An unmatched class ends at a default callback
 * object, so callers always receive a repository.
 */
package repository;

import android.content.ContentResolver;
import android.content.Context;
import android.telecom.TelecomManager;

import com.samsung.android.app.telephonyui.callsettings.api.entity.BlockNumberItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaListItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaVoiceData;
import com.samsung.android.app.telephonyui.callsettings.api.entity.PhotoRingBlockNumberItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.PrefixSettingsItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.RecordNumbersItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.RecordedMessageItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.RejectCallMessage;
import com.samsung.android.app.telephonyui.callsettings.api.entity.ScreenCallAutoResponseItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.VcidListItem;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.context.AppContext;

import app.callsettings2.CrudRepository;

import app.viewmodel.BooleanHolder;
import app.viewmodel.BlockNumberCategory;
import app.viewmodel.BlockNumberRecentHistoryItem;
import app.viewmodel.CallBackgroundListItem;
import app.viewmodel.ContactItem;
import viewmodel.ContactPhoneItem;
import app.viewmodel.FdnEntity;
import app.viewmodel.FdnEntry;
import app.viewmodel.FdnPasswordItem;
import app.viewmodel.InternationalPrefix;
import app.viewmodel.ListItemData;
import app.viewmodel.RoamingCountryCode;
import app.viewmodel.SimAccount;
import app.viewmodel.StateHolder;
import app.viewmodel.VcidRecentHistoryItem;

import java.util.Optional;

public class CallSettingsRepositoryFactory {

    public static CrudRepository getRepository(Class cls) {
        // orElse receives an already computed argument, so createContextRepository runs on every
        // call. It creates a context-based repository and a SemTelephoneSDK even when
        // createSimpleRepository has already matched, and that result is then discarded.
        return Optional.ofNullable(createSimpleRepository(cls)).orElse(createContextRepository(cls));
    }

    /**
     * Covers repositories that need no constructor arguments. A null return means "not handled
     * here" and is the signal getRepository uses to try the context-based set.
     */
    public static CrudRepository createSimpleRepository(Class cls) {
        if (cls == ContactItem.class) {
            return new ContactLookupRepository();
        } else if (cls == ContactPhoneItem.class) {
            return new ContactPhoneDataRepository();
        } else if (cls == BlockNumberItem.class) {
            return new BlockNumberRepository();
        } else if (cls == RecordNumbersItem.class) {
            return new RecordNumbersRepository();
        } else if (cls == FdnEntry.class) {
            return new FdnRepository();
        } else if (cls == PhotoRingBlockNumberItem.class) {
            return new PhotoRingBlockNumberRepository();
        } else if (cls == BooleanHolder.class) {
            return new AutoConfigurationRepository();
        } else if (cls == StateHolder.class) {
            return new ImsSettingsRepository();
        } else if (cls == InternationalPrefix.class) {
            return new InternationalPrefixRepository();
        } else if (cls == BlockNumberCategory.class) {
            return new BlockNumberCategoryRepository();
        } else if (cls == RecordedMessageItem.class) {
            return new RecordedMessageRepository();
        } else if (cls == PrefixSettingsItem.class) {
            return new PrefixSettingsRepository();
        } else if (cls ==  VcidListItem.class) {
            return new VcidResponseRepository();
        } else if (cls ==  DordeZaVoiceData.class) {
            return new VoiceRateRepository();
        }
        return null;
    }

    public static CrudRepository createContextRepository(Class cls) {
        // All four dependencies are obtained before the class is checked, whichever branch is
        // taken. Only some repositories receive them: DordeZaResponseRepository and the fallback
        // take none.
        final Context context = AppContext.getContext();
        final ContentResolver contentResolver = context.getContentResolver();
        final TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        final SemTelephoneSDK sdk = new SemTelephoneSDK(context);
        if (cls == RejectCallMessage.class) {
            return new RejectCallMessageRepository(context, contentResolver);
        } else if (cls == FdnPasswordItem.class) {
            return new ChangeFdnPasswordRepository(context, sdk);
        } else if (cls == SimAccount.class) {
            return new PhoneAccountRepository(context, telecomManager);
        } else if (cls == FdnEntity.class) {
            return new EnableFdnRepository(context, sdk);
        } else if (cls == ListItemData.class) {
            return new AssistedDialingCountryRepository(context);
        } else if (cls == CallBackgroundListItem.class) {
            return new CallBackgroundRepository(context);
        } else if (cls == RoamingCountryCode.class) {
            return new RoamingCountryCodeRepository(context);
        } else if(cls == ScreenCallAutoResponseItem.class) {
            return new ScreenCallAutoResponseRepository(context, contentResolver);
        } else if(cls == VcidRecentHistoryItem.class) {
            return new VcidRecentHistoryRepository(context);
        } else if(cls == BlockNumberRecentHistoryItem.class) {
            return new BlockNumberRecentHistoryRepository(context);
        } else if(cls == DordeZaListItem.class) {
            return new DordeZaResponseRepository();
        }
        // The fallback keeps getRepository from ever returning null. Unknown classes get this
        // object instead of an exception.
        return new DefaultObjectCallback();
    }
}
