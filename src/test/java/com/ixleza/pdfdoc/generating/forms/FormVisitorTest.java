/*
 * Builds a form in code: a generic field "order" holds a text field "customer" with one widget,
 * and a top-level text field "note" holds another widget. It checks the four FormVisitor walks,
 * all fields and widgets only, in both orders. It also checks the dotted full name reached through
 * the parent chain.
 */
package com.ixleza.pdfdoc.generating.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: a form made in code is walked depth first and breadth first, and its widgets alone. */
class FormVisitorTest {
    @BeforeAll
    static void license() {
        TestLicense.grant();
    }

    /**
     * Copies any Iterable into a list, so a whole walk order can be compared with assertEquals.
     */
    static <T> List<T> list(Iterable<T> items) {
        List<T> result = new ArrayList<T>();
        items.forEach(result::add);
        return result;
    }

    /**
     * Links both ways: the widget joins the field's children and gets the field as its parent. The
     * full-name check at the end relies on the parent side.
     */
    static TextFormField text(String name, FormElement widget) {
        TextFormField field = new TextFormField();
        field.setFieldName(name);
        field.getChildFields().add(widget);
        widget.setParentField(field);
        return field;
    }

    @Test
    void walksFieldsAndWidgets() {
        TextWidgetAnnotation first = new TextWidgetAnnotation();
        TextWidgetAnnotation second = new TextWidgetAnnotation();
        GenericFormField order = new GenericFormField();
        order.setFieldName("order");
        TextFormField customer = text("customer", first);
        order.getChildFields().add(customer);
        // Sets the parent side as well, so the chain from widget to customer to order can yield
        // "order.customer".
        customer.setParentField(order);
        TextFormField note = text("note", second);
        PdfForm form = new PdfForm();
        form.getFields().addAll(Arrays.asList(order, note));

        // Depth first: order, its child customer, customer's widget first, then note and its
        // widget second.
        assertEquals(Arrays.asList(order, customer, first, note, second), list(FormVisitor.depthFirst(form)));
        // Breadth first visits by depth: order and note at depth 1, customer and second at depth
        // 2, and first at depth 3.
        assertEquals(Arrays.asList(order, note, customer, second, first), list(FormVisitor.breadthFirst(form)));
        // Filtering to widgets keeps the walk order, so depth first yields first, then second.
        assertEquals(Arrays.<BaseWidgetAnnotation>asList(first, second), list(FormVisitor.widgetsDepthFirst(form)));
        assertEquals(Arrays.<BaseWidgetAnnotation>asList(second, first), list(FormVisitor.widgetsBreadthFirst(form)));
        // The full name joins the partial names from the top down with a dot.
        assertEquals("order.customer", first.getParentField().getFieldFullName());
    }
}
