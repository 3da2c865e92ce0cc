package app.configuration3;

import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;

import java.util.Set;
import java.util.function.Predicate;

/**
 *  This class matches the accessories whose id is among the already tried ones.
 */
public final class TriedAccessoryFilter implements Predicate<Accessory> {
	public final Set<Long> triedAccessories;

	public TriedAccessoryFilter(final Set<Long> triedAccessories) {
		this.triedAccessories = triedAccessories;
	}

	@Override
	public final boolean test(final Accessory it) {
		final BasePart part = it;
		// The id is checked against the set, which is held by reference, so later additions affect
		// matching.
		return triedAccessories.contains(part.id());
	}
}
