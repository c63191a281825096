/*
 * Field-less marker event, where the class type alone carries the signal.
 */
package com.peldator.aliprice.event

class ReaderOrders
