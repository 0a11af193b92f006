/*
 * Holds one meeting's details in a mutable record of mostly nullable strings for dates, times,
 * host and description, plus integer counts and statuses and boolean flags, and implements
 * Serializable so instances can be written with Java serialization.
 */
package com.torviro.troopmessenger.CattleCall.Model

import java.io.Serializable

/**
 * Every property has a default, so a no-argument constructor exists, and the generated equals and
 * copy cover all twenty-two properties.
 */
data class MeetingListModel(
    var pariticipantCount:Int = 0,
    var meetingTitle: String? = null,
    var meetingDate: String? = null,
    var meetingDuration: String? = null,
    var meetingId: String? = null,
    var meetingHostName: String? = null,
    var meetingHostId: String? = null,
    var meetingStartTime: String? = null,
    var meetingDescription: String? = null,
    var setSpace:Boolean = false,
    var addedAlaram:Boolean = false,
    var meetingActualStartDate: String? = null,
    var meetingDayDate: String? = null,
    var meetingDayMonth: String? = null,
    var meetingDayName: String? = null,
    var meetingToTime: String? = null,
    var timeZone: String? = null,
    var meetingActualEndDate: String? = null,
    var id: Long = 0,
    var usetStatus:Int = 0,
    var meetingStatus:Int = 0,
    var acceptRejectButtonStatus:Int = 0,
): Serializable
