package com.torviro.troopmessenger.Api.SocketPathNewApi.Model

/**
 * Gson model of the messages response as MessengerApplication.getMessages asks for it; the
 * callback reads no field of it.
 */
class DataAndCount
