/*
 * Wraps one Address so it can be passed between components as a single event object.
 */
package com.valdaria.taxiproxi.events;

import com.valdaria.taxiproxi.model.Address;

public class AddressEvent {
    private final Address address;

    public Address getAddress() {
        return address;
    }

    public AddressEvent(Address address) {

        this.address = address;
    }
}
