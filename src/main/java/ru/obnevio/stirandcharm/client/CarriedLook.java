/*
 * Rebuilds a FocusInput.Carried record by reflection. Each component is read through its accessor,
 * and inWorld and size are swapped by name before the canonical constructor is called. The
 * constructor is found from the component types in declared order.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.impl.client.focus.FocusInput;

import java.lang.reflect.Constructor;
import java.lang.reflect.RecordComponent;
import java.util.Arrays;

/// Copies a Diegesis carried-item record with inWorld turned off and a fixed size.
public final class CarriedLook {
	private static final RecordComponent[] PARTS = FocusInput.Carried.class.getRecordComponents();
	/**
	 * Must stay after PARTS, because constructor() reads it and static fields initialise in
	 * textual order.
	 */
	private static final Constructor<?> CONSTRUCTOR = constructor();

	private static Constructor<?> constructor() {
		try {
			return FocusInput.Carried.class.getConstructor(Arrays.stream(PARTS)
					.map(RecordComponent::getType).toArray(Class<?>[]::new));
		} catch (ReflectiveOperationException e) {
			// Without a matching constructor, the class fails to initialise.
			throw new ExceptionInInitializerError(e);
		}
	}

	public static FocusInput.Carried flat(FocusInput.Carried carried) {
		try {
			Object[] values = new Object[PARTS.length];
			// Other components keep the original values, and any reflective failure becomes an
			// IllegalStateException.
			for (int i = 0; i < PARTS.length; i++) values[i] = switch (PARTS[i].getName()) {
				case "inWorld" -> false;
				case "size" -> 4.5F;
				default -> PARTS[i].getAccessor().invoke(carried);
			};
			return (FocusInput.Carried) CONSTRUCTOR.newInstance(values);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Unsupported Diegesis carried-item record", e);
		}
	}

	private CarriedLook() {
	}
}
