/*
 * Turns a list of assembly locations into a stream of part sections, one for each location in list
 * order, for a Flowable subscriber. Each section wraps a PartInstance whose location takes the
 * loading info's index range and the location's part targets, and whose compatibility pairs the
 * constructor's assembly id with the location id. The fields are set once by the constructor and
 * only read while subscribing.
 */
package com.google.firebase.crashlytics.internal;

import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;

import java.util.List;
import java.util.Map;

import app.configuration.PartChooser;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

/**
 * Emits the {@link PartChooser.PartSection}s of the input assembly locations, one a location (the
 * accessory twin of app.configuration.ZonePartEmitter).
 */
public final class a_2 implements FlowableOnSubscribe<PartChooser.PartSection> {

   public final List<AssemblyLocation> locations;
   public final PartChooser.PartLoadingInfo info;
   public final Map<Long, List<PartInstance.PartTarget>> partTargetsByLocationId;
   /**
    * Holds the constructor's assemblyId; every emitted section's PartCompatibility gets it beside
    * its own location's id.
    */
   public final long compatibilityId;

   public a_2(List<AssemblyLocation> locations, PartChooser.PartLoadingInfo info,
         Map<Long, List<PartInstance.PartTarget>> targets, long assemblyId) {
      this.locations = locations;
      this.info = info;
      this.partTargetsByLocationId = targets;
      this.compatibilityId = assemblyId;
   }

   /**
    * Section ids count from 0 in emission order. A location takes the part targets stored for it, or,
    * with none, the targets named by its config targets.
    */
   @Override
   public void subscribe(FlowableEmitter<PartChooser.PartSection> emitter) {
      FlowableEmitter<PartChooser.PartSection> createEmitter = emitter;
      try {
         long sectionId = 0L;
         for (AssemblyLocation location : locations) {
            // A cancelled subscriber stops the loop at once, and no onComplete follows.
            if (createEmitter.isCancelled()) return;
            List<PartInstance.PartTarget> targets = partTargetsByLocationId.get(location.id());
            if (targets == null || targets.isEmpty()) targets = PartInstance.PartTarget.from(location.configTargets());
            // The loading info's last index is passed before its first index, in that argument
            // order, for every section alike.
            PartInstance instance = PartInstance.from(null,
                  new PartInstance.PartLocation(info.getLastIndex(), info.getFirstIndex(), targets),
                  new PartInstance.PartCompatibility(compatibilityId, location.id()));
            // Only the filterable flag varies with the location; the two flags after it are false
            // for every section.
            createEmitter.onNext(new PartChooser.PartSection(sectionId, instance, location, location.filterable(), false, false));
            sectionId += 1L;
         }
         // Completes only while the subscriber is still there.
         if (!createEmitter.isCancelled()) createEmitter.onComplete();
      } catch (Exception error) {
         // Any exception while building a section ends the stream with it; sections already
         // emitted stay delivered.
         createEmitter.onError(error);
      }
   }
}
