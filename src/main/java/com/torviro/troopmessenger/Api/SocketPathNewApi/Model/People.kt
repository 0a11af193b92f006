package com.torviro.troopmessenger.Api.SocketPathNewApi.Model

/**
 * Gson model of the contacts response as MessengerApplication.getContacts asks for it; the
 * callback reads no field of it.
 */
class People
