package cn.braletor.ott.livebean;

/**
 * The user centre added a reservation (it is in the reservation table).
 */
public class AddUserReserveEvent {
}
