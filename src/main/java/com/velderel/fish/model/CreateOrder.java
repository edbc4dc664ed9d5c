package com.velderel.fish.model;

/**
 * Reply of order&action=add_new; only the envelope's code and message are read.
 */
public class CreateOrder {
}
