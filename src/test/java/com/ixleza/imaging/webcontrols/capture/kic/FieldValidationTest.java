/*
 * Tests validation of index fields and batch fields, both whole collections checked against
 * Locale.US and single fields checked through Validate in the default locale. A collection of good
 * values must pass, and adding bad ones must raise IllegalArgumentException whose message ends
 * with the bad field names in insertion order. Index field names are separated by spaces and batch
 * field names by commas. The cases cover required flags in any letter case, empty and null values,
 * words where numbers belong, and impossible dates. Fields with no type, and empty optional dates,
 * must pass.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class FieldValidationTest {

	/**
	 * Fills the public fields directly; the helper below does the same for batch fields, which
	 * keep their value in value rather than fieldValue.
	 */
	private static IndexFieldDefinition indexField(String name, String type, String required, String value) {
		IndexFieldDefinition field = new IndexFieldDefinition();
		field.name = name;
		field.fieldTypeName = type;
		field.required = required;
		field.fieldValue = value;
		return field;
	}

	private static BatchTypeBatchField batchField(String name, String type, String required, String value) {
		BatchTypeBatchField field = new BatchTypeBatchField();
		field.name = name;
		field.fieldTypeName = type;
		field.required = required;
		field.value = value;
		return field;
	}

	@Test
	void indexFieldsOfADocumentAreCheckedAndTheBadOnesNamed() {
		// Insertion order is kept, and the message order checked below depends on it.
		LinkedHashMap<String, IndexFieldDefinition> fields = new LinkedHashMap<String, IndexFieldDefinition>();
		fields.put("a", indexField("InvoiceDate", "DATE", "False", "1/15/24"));
		fields.put("b", indexField("Amount", "DOUBLE", "False", "12.50"));
		fields.put("c", indexField("Total", "CURRENCY", "False", "$1,200.00"));
		fields.put("d", indexField("Customer", "VARCHAR", "True", "ACME"));
		assertDoesNotThrow(() -> IndexFieldDefinitionValidation.validateIndexFields(fields, Locale.US));

		// Upper-case TRUE still makes the field required, so the empty value fails.
		fields.put("e", indexField("Vendor", "VARCHAR", "TRUE", ""));
		fields.put("f", indexField("Rate", "FLOAT", "False", "fast"));
		// Month 13 and day 45 cannot form a date.
		fields.put("g", indexField("DueDate", "DATETIME", "False", "13/45/24"));
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> IndexFieldDefinitionValidation.validateIndexFields(fields, Locale.US));
		// The bad fields are named in insertion order, separated by spaces.
		assertTrue(e.getMessage().endsWith("Vendor Rate DueDate"), e.getMessage());
	}

	@Test
	void batchFieldsAreCheckedAndTheBadOnesNamed() {
		LinkedHashMap<String, BatchTypeBatchField> fields = new LinkedHashMap<String, BatchTypeBatchField>();
		// 2024 is a leap year, so 2/29/24 is a valid date.
		fields.put("a", batchField("Received", "DATE", "false", "2/29/24"));
		fields.put("b", batchField("Count", "NUMERIC", "false", "3"));
		// A null value on an optional field passes.
		fields.put("c", batchField("Optional", "DECIMAL", "false", null));
		assertDoesNotThrow(() -> BatchFieldDefinitionValidation.validateBatchFields(fields, Locale.US));

		fields.put("d", batchField("Region", "VARCHAR", "true", null));
		fields.put("e", batchField("Weight", "DECIMAL", "false", "heavy"));
		// February 2023 has no 30th, so the date is rejected.
		fields.put("f", batchField("Shipped", "DATE", "false", "2/30/23"));
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> BatchFieldDefinitionValidation.validateBatchFields(fields, Locale.US));
		// For batch fields the names are separated by commas with no spaces.
		assertTrue(e.getMessage().endsWith("Region,Weight,Shipped"), e.getMessage());
	}

	@Test
	void oneFieldChecksItsRequiredValueAndDateInTheDefaultLocale() {
		// Today's date in the default locale's short form, so the check passes whatever locale the
		// tests run in.
		String today = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
		assertDoesNotThrow(() -> indexField("Day", "DATE", "true", today).Validate());
		assertThrows(IllegalArgumentException.class, () -> indexField("Day", "DATE", "true", null).Validate());
		assertThrows(IllegalArgumentException.class, () -> indexField("Day", "DATE", "false", "not a date").Validate());

		assertDoesNotThrow(() -> batchField("Day", "DATE", "True", today).Validate());
		// A required batch field with an empty string fails just as a null one does.
		assertThrows(IllegalArgumentException.class, () -> batchField("Day", "DATE", "True", "").Validate());
		assertThrows(IllegalArgumentException.class, () -> batchField("Day", "DATE", "false", "not a date").Validate());
	}

	@Test
	void untypedFieldsAndEmptyOptionalDatesAreValid() {
		assertDoesNotThrow(() -> indexField("Note", null, "false", "x").Validate());
		assertDoesNotThrow(() -> batchField("Note", null, "false", "x").Validate());
		assertDoesNotThrow(() -> indexField("Day", "DATE", "false", "").Validate());
		assertDoesNotThrow(() -> batchField("Day", "DATE", "false", "").Validate());
	}
}
