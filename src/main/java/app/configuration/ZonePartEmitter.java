/*
 * Emits one part section per zone into a Flowable on subscription. For each zone it builds a part
 * instance: the location comes from the loading info's indexes and the zone's targets, and the
 * compatibility pairs the given id with the zone id. The section factory then turns that instance
 * into a section. Sections are numbered from 0 in zone order. Emission stops on cancellation and
 * completes after the last zone, and any exception ends the stream with an error.
 */
package app.configuration;

import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Zone;

import app.selection2.PoiSelectionHandler;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oi.Intrinsics;
import kotlin.collections.CollectionsKt;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

/**
 * This emitter is used to create the corresponding {@link PartChooser.PartSection}s for the
 * input zones.
 */
public final class ZonePartEmitter implements FlowableOnSubscribe<PartChooser.PartSection> {

   public final List zones;
   public final PartChooser.PartLoadingInfo info;
   /**
    * Keyed by zone id as a Long and read only when the target type is SHADE.
    */
   public final Map partTargetsByZoneId;
   /**
    * Goes into every instance's compatibility alongside that zone's id.
    */
   public final long compatibilityId;
   public final Configuration configuration;

   public ZonePartEmitter(List zones, PartChooser.PartLoadingInfo info, Map targets, long id, Configuration configuration) {
      this.zones = zones;
      this.info = info;
      this.partTargetsByZoneId = targets;
      this.compatibilityId = id;
      this.configuration = configuration;
   }

   @Override
   public final void subscribe(FlowableEmitter<PartChooser.PartSection> emitter) {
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
         CollectionsKt.withIndex(zones);
         Iterator iterator = zones.iterator();
         // Counter used as each section's id: the first zone gets 0, the next 1, and so on,
         // increasing only after a section is emitted.
         long placeholderId = 0L;
         while (iterator.hasNext()) {
            Zone zone = (Zone) iterator.next();
            FlowableEmitter createEmitter = emitter;
            // Checked before each zone, so a cancelled subscriber stops receiving sections and
            // gets neither an error nor a completion.
            if (createEmitter.isCancelled()) { break; }
            // In SHADE mode the targets come from the precomputed map, and a zone missing from the
            // map gives null targets. In other modes they are built from the zone's material ids.
            List targets = info.getTargetType() == PoiSelectionHandler.SelectionMode.SHADE
                  ? (List) partTargetsByZoneId.get(Long.valueOf(zone.id()))
                  : PartInstance.PartTarget.from(zone.materialIds());
            // PartLocation receives the loading info's last index first and its first index
            // second.
            PartInstance instance = PartInstance.from(null, new PartInstance.PartLocation(info.getLastIndex(), info.getFirstIndex(), targets), new PartInstance.PartCompatibility(compatibilityId, zone.id()));
            PartChooser.PartSection.PartSectionFactory companion = PartChooser.PartSection.PartSectionFactory;
            Intrinsics.d(instance, "partInstance");
            createEmitter.onNext(companion.createSection(placeholderId, instance, configuration, zone));
            placeholderId += 1L;
         }
         FlowableEmitter createEmitter = emitter;
         // Completion is sent only if the subscriber has not cancelled.
         if (!createEmitter.isCancelled()) { createEmitter.onComplete(); }
         return;
      } catch (Exception error) {
         // Any failure while building or emitting sections ends the stream through onError, so it
         // never escapes subscribe.
         emitter.onError(error);
      }
   }
}
