/*
 * Produces names of the form prefix_N that do not yet exist under a given parent container. It
 * keeps one counter per prefix, so later calls carry on from where earlier ones stopped.
 */
package eb.tresos.bswmas.model.postprocessor;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class UniqueNameGenerator {

    /**
     * Counters live as long as this object and are shared across all parents, so a number skipped
     * for one parent is never offered again.
     */
    private final Map<String, NameGenerator> generators = new HashMap<String, NameGenerator>();

    public String generateName(final String prefix, final DCtxt ctrParent) {
        NameGenerator ng = generators.get(prefix);
        if (ng == null) {
            ng = new NameGenerator(prefix);
            generators.put(prefix, ng);
        }
        String generatedName = null;
        // Keeps drawing names until the parent has no child by that name; e.g. counter 0 with
        // "X_0" existing skips it and returns "X_1".
        do {
            generatedName = ng.generateNextName();
        } while (ctrParent.isExisting(generatedName));

        return generatedName;
    }

    private static class NameGenerator {
        private final String prefix;
        private int counter = 0;

        NameGenerator(String prefix) {
            this.prefix = prefix;
        }

        String generateNextName() {
            StringBuilder nextName = new StringBuilder();
            nextName.append(prefix).append('_');
            // At Integer.MAX_VALUE the counter stops advancing, and every later name uses a random
            // UUID with dashes removed.
            if (counter == Integer.MAX_VALUE) {
                nextName.append(UUID.randomUUID().toString().replace("-", ""));
            } else {
                nextName.append(counter);
                counter++;
            }
            return nextName.toString();
        }
    }
}
