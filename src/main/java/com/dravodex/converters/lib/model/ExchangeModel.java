/*
 * Holds one exchange rate with the time it was fetched, and tells whether it has aged past the
 * configured number of hours. Age is measured against the clock on each isExpired call.
 */
package com.dravodex.converters.lib.model;

import com.dravodex.converters.lib.Configuration;

import java.util.Date;

/**
 * An exchange rate, as units of B per one A, and the time it was updated at.
 */
public class ExchangeModel
{
    private Double exchangeRate;
    private Date updatedAt;

    public ExchangeModel(Double exchangeRate, Date updatedAt)
    {
        this.exchangeRate = exchangeRate;
        this.updatedAt = updatedAt;
    }

    public Double getExchangeRate()
    {
        return exchangeRate;
    }

    public Date getUpdatedAt()
    {
        return updatedAt;
    }

    /**
     * True once the rate is older than Configuration.EXCHANGE_RATE_EXPIRATION_HOURS.
     */
    public boolean isExpired()
    {
        long ageMillis = new Date().getTime() - updatedAt.getTime();
        // The 60L factors make the product long, so a large hour limit cannot overflow int; a rate
        // exactly at the limit still counts as fresh.
        return ageMillis > Configuration.EXCHANGE_RATE_EXPIRATION_HOURS * 60L * 60L * 1000L;
    }
}
