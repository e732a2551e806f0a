package net.branerio.jinbean;
