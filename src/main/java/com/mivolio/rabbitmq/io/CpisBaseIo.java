/*
 * Carries page number and page size, defaulting to a first page of ten rows.
 */
package com.mivolio.rabbitmq.io;

import lombok.Data;

@Data
public class CpisBaseIo {

	private int current = 1;

	private int size = 10;
}
