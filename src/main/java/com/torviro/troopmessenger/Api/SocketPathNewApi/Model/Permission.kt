package com.torviro.troopmessenger.Api.SocketPathNewApi.Model

/**
 * Gson model of one permission entry as MessengerApplication.getpermissions asks for the list; the
 * callback reads no field of it.
 */
class Permission
