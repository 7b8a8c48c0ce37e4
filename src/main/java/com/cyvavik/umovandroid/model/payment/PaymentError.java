package com.cyvavik.umovandroid.model.payment;

public class PaymentError {
}
