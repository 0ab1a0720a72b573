package com.alnovel.bangbang.rest;

/**
 * Entry point to the functionality that executes a REST request, depending on the device's API version.
 */
public interface RESTClient {
    /**
     * Sends REST request.
     *
     * @param request The object that coveres all information about the request.
     *
     * @param handler The handler (implementation of a particular REST API callback interface)
     * that will be notified when response is received.
     */
    <HandlerType, ResponseType> void sendRESTRequest(RESTRequest<HandlerType, ResponseType> request, HandlerType handler);

    /**
     * Tries to register device token before continuing with request execution.
     *
     * @param request The object that coveres all information about the request.
     *
     * @param handler The handler (implementation of a particular REST API callback interface)
     * that will be notified when response is received.
     */
    <HandlerType, ResponseType> void tryRegisterDeviceTokenAndRetryRequest(RESTRequest<HandlerType, ResponseType> request, HandlerType handler);
}
