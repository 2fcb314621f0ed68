// Stand-in for the church's raffle records, shared by the member raffle calls and the admin raffle
// calls. Not the real server: raffles and tickets live in memory and reset() re-seeds them.
package dcm.standin

/** Raffles and the tickets members reserve or win. */
object RaffleStore {
    /** id, title, description, prizeDetails, status (active, paused, closed, draw_ready, drawn, cancelled), ticketPrice, totalTickets, maxTicketsPerMember, isSalesPaused, drawTriggerMode. */
    val raffles = mutableListOf<MutableMap<String, Any?>>()

    /** ticketId, raffleId, personId, ticketNumber, ticketStatus (reserved, paid, won, lost). */
    val tickets = mutableListOf<MutableMap<String, Any?>>()

    fun soldCount(raffleId: Any?): Int = tickets.count { it["raffleId"] == raffleId }

    fun remainingCount(raffle: Map<String, Any?>): Int = (raffle["totalTickets"] as Int) - soldCount(raffle["id"])

    fun seed() {
        raffles.clear(); tickets.clear()
        raffles += mutableMapOf(
            "id" to 1, "title" to "Building fund raffle", "description" to "Every ticket helps the new hall.",
            "prizeDetails" to "A 32-inch television", "status" to "active", "ticketPrice" to 20.0, "totalTickets" to 100,
            "maxTicketsPerMember" to 5, "isSalesPaused" to false, "drawTriggerMode" to "manual_admin",
        )
        raffles += mutableMapOf(
            "id" to 2, "title" to "Easter hamper", "description" to "Drawn on Easter Sunday.",
            "prizeDetails" to "A grocery hamper", "status" to "drawn", "ticketPrice" to 10.0, "totalTickets" to 50,
            "maxTicketsPerMember" to 3, "isSalesPaused" to false, "drawTriggerMode" to "manual_admin",
        )
        tickets += mutableMapOf("ticketId" to 1, "raffleId" to 2, "personId" to "101", "ticketNumber" to "EH-007", "ticketStatus" to "won")
        tickets += mutableMapOf("ticketId" to 2, "raffleId" to 2, "personId" to "102", "ticketNumber" to "EH-008", "ticketStatus" to "lost")
    }
}
