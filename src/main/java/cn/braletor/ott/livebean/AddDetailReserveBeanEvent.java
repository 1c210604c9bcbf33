package cn.braletor.ott.livebean;

/**
 * The detail page added a reservation (it is in the reservation table).
 */
public class AddDetailReserveBeanEvent {
}
