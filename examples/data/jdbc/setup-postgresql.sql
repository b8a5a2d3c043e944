-- The JDBC palette's test database on the PostgreSQL server (Debian's, 15) on 127.0.0.1. Run as the
-- server's superuser: su postgres -c 'psql -q -f setup-postgresql.sql'. Makes the user jdbc/jdbc, its
-- database jdbcdemo and the tables the examples use (XA across both databases: the server needs
-- max_prepared_transactions > 0). Safe to run again: it starts from empty tables.
SELECT 'CREATE ROLE jdbc LOGIN PASSWORD ''jdbc''' WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'jdbc')\gexec
SELECT 'CREATE DATABASE jdbcdemo OWNER jdbc' WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = 'jdbcdemo')\gexec
\c jdbcdemo
SET ROLE jdbc;
DROP TABLE IF EXISTS shipments;
CREATE TABLE shipments (order_id INT PRIMARY KEY, carrier VARCHAR(40) NOT NULL, shipped DATE);
INSERT INTO shipments VALUES (1, 'dhl', '2024-03-02'), (2, 'ups', '2024-03-06');
DROP TABLE IF EXISTS stock;
CREATE TABLE stock (item VARCHAR(40) PRIMARY KEY, quantity INT NOT NULL);
INSERT INTO stock VALUES ('bolt', 100), ('nut', 250);
