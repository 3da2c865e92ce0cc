package app.configuration;

import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Zone;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import app.selection2.PoiSelectionHandler;
import kh.ObservableCreate;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oi.Intrinsics;

/**
 * This emitter is used to create the corresponding {@link PartChooser.PartSection}s for the
 * input zones.
 */
public final class ZonePartEmitter implements ObservableOnSubscribe {

   public final List zones;
   public final PartChooser.PartLoadingInfo info;
   public final Map partTargetsByZoneId;
   public final long compatibilityId;
   public final Configuration configuration;

   public ZonePartEmitter(List zones, PartChooser.PartLoadingInfo info, Map targets, long id, Configuration configuration) {
      this.zones = zones;
      this.info = info;
      this.partTargetsByZoneId = targets;
      this.compatibilityId = id;
      this.configuration = configuration;
   }

   /**
    * Emits one section per zone in list order, then completes. Any exception is caught and passed
    * to the emitter rather than thrown.
    */
   @Override
   public final void subscribe(ObservableEmitter emitter) {
      List zones = this.zones;
      PartChooser.PartLoadingInfo info = this.info;
      Map partTargetsByZoneId = this.partTargetsByZoneId;
      long compatibilityId = this.compatibilityId;
      Configuration configuration = this.configuration;
      Intrinsics.e(zones, "$zones");
      Intrinsics.e(info, "$info");
      Intrinsics.e(partTargetsByZoneId, "$partTargetsByZoneId");
      Intrinsics.e(configuration, "$configuration");
      try {
         di.p_2.m(zones);
         Iterator iterator = zones.iterator();
         // Section ids count from 0 in emission order, so the third zone emitted gets id 2.
         long placeholderId = 0L;
         while (iterator.hasNext()) {
            Zone zone = (Zone) iterator.next();
            ObservableCreate.CreateEmitter createEmitter = (ObservableCreate.CreateEmitter) emitter;
            // This check runs before each zone. When it returns true the loop stops, and
            // onComplete is not sent either.
            if (createEmitter.c()) { break; }
            // Shade mode takes the targets stored under the zone id, which is null when the map
            // has no entry for it. Other modes build targets from the zone's material ids.
            List targets = info.mode == PoiSelectionHandler.SelectionMode.SHADE
                  ? (List) partTargetsByZoneId.get(Long.valueOf(zone.id()))
                  : PartInstance.PartTarget.from(zone.materialIds());
            PartInstance instance = PartInstance.from(null, new PartInstance.PartLocation(info.lastIndex, info.firstIndex, targets), new PartInstance.PartCompatibility(compatibilityId, zone.id()));
            PartChooser.PartSection.Companion companion = PartChooser.PartSection.companion;
            Intrinsics.d(instance, "partInstance");
            createEmitter.onNext(companion.createSection(placeholderId, instance, configuration, zone));
            placeholderId += 1L;
         }
         ObservableCreate.CreateEmitter createEmitter = (ObservableCreate.CreateEmitter) emitter;
         if (!createEmitter.c()) { createEmitter.onComplete(); }
         return;
      } catch (Exception error) {
         ((ObservableCreate.CreateEmitter) emitter).d(error);
      }
   }
}
