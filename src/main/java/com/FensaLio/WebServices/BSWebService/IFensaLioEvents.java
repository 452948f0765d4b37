package com.FensaLio.WebServices.BSWebService;

/**
 * Type of BSWebService's event handler field; it declares no events.
 */
public interface IFensaLioEvents {
}
