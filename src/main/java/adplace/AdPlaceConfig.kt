/*
 * One shared map is replaced whole, and readers on any thread see each new map once it is
 * assigned.
 */
package adplace

/**
 * The unit ids each place may take from the pool, set when the ad config arrives.
 */
object AdPlaceConfig {
    @Volatile
    var placeAdIds: Map<String, Collection<String>> = emptyMap()
}
